package mivozo;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tile map of one stage in 16 px tiles: the back layer, a front layer drawn over the sprites (0 is
 * empty), and the one code that actors walk on.
 */
public class Level {
    /**
     * Read for anything off the map, so probes stop at its edge.
     */
    private static final int WALL = 2;
    public int id;
    public int[][] tiles;
    public int[][] front;
    public int floorTile;

    public int getWidth() {
        return tiles[0].length * 16;
    }

    public int getHeight() {
        return tiles.length * 16;
    }

    public void paintBack(Graphics g) {
        paintLayer(g, tiles);
    }

    public void paintFront(Graphics g) {
        paintLayer(g, front);
    }

    /**
     * Only the tiles inside the view are drawn, shifted by the camera.
     */
    private void paintLayer(Graphics g, int[][] layer) {
        for (int row = Images.cameraY / 16; row < layer.length && row * 16 < Images.getViewBottom(); row++) {
            for (int col = Images.cameraX / 16; col < layer[row].length && col * 16 < Images.getViewRight(); col++) {
                if (layer[row][col] != 0) {
                    Images.drawImage(g, Images.tileImages[layer[row][col]], col * 16 - Images.cameraX, row * 16 - Images.cameraY);
                }
            }
        }
    }

    /**
     * Cuts /image/map.png into Images.tileImages, one 16x16 cell a tile code, the first time it is
     * called; later calls find the tiles ready.
     */
    public void loadTiles() {
        if (Images.tileImages == null) {
            try {
                Image sheet = Image.createImage("/image/map.png");
                Images.tileImages = Images.splitImage(sheet, sheet.getWidth() / 16, sheet.getWidth() / 16, 16, 16);
            } catch (IOException e) {
                System.err.println("Image Error: " + e + " Path: /image/map.png");
            }
        }
    }

    /**
     * The codes under both ends of the sprite's hit line, x0,y0 and x1,y1.
     */
    public int[] hitTest(Sprite sprite) {
        return new int[] {tileAt(sprite.hitBox[0], sprite.hitBox[2]), tileAt(sprite.hitBox[1], sprite.hitBox[3])};
    }

    private int tileAt(int x, int y) {
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return WALL;
        }
        return tiles[y / 16][x / 16];
    }
}
