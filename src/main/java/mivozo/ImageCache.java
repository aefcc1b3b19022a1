package mivozo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds a fixed set of image slots. Each *Image field stores a slot index, or -1 while that image
 * is not loaded.
 */
public class ImageCache {

    public static int storyProgress = -1;
    /**
     * Seven slots in total; loadImage fills the first null slot.
     */
    public static Image[] images = new Image[7];
    public static int screenWidth;
    public static int screenHeight;
    public static int cameraX;
    public static int cameraY;
    public static int scrollStep = 8;
    public static int actorImage = -1;
    public static int titleImage = -1;
    public static int handImage = -1;
    public static int arenaImage = -1;
    public static int mapImage = -1;
    public static int anyKeyImage = -1;
    public static int dazhaoImage = -1;//------大招画面编号
    public static int logo1Image = -1;
    public static int logo2Image = -1;
    public static int effectImage = -1;
    /**
     * SceneController compares these codes with key input. scrollCamera moves the camera up on
     * ACTION_UP, and ACTION_MENU opens the menu.
     */
    public static final int ACTION_UP = -1;
    public static final int ACTION_DOWN = -2;
    public static final int ACTION_LEFT = -3;
    public static final int ACTION_RIGHT = -4;
    public static final int ACTION_CONFIRM = -5;
    public static final int ACTION_MENU = -7;
    public static final int ACTION_CANCEL = -6;
    public static final int TILE_SIZE = 48;
    /**
     * Action codes are formed as a base plus an id: 600 for people, 700 for foes, 800 for the
     * hero. findTarget treats 701 to 799 as foes, so ids must stay below 100 to remain inside
     * their range.
     */
    public static final int ZONE_BASE = 100;
    public static final int STATE_MENU = 200;
    public static final int STATE_WALK = 300;
    public static final int STATE_ATTACK = 400;
    public static final int STATE_HURT = 500;
    public static final int PERSON_BASE = 600;
    public static final int FOE_BASE = 700;
    public static final int HERO_BASE = 800;
    public static final int EFFECT_BASE = 900;

    public static int getCameraRight() {
        return cameraX + screenWidth;
    }

    public static int getCameraBottom() {
        // Adds 10 pixels, so downward scrolling stops early. For example, cameraY 200 and
        // screenHeight 128 give 338, and scrolling stops once 338 reaches the map height.
        return cameraY + screenHeight + 10;
    }

    /**
     * Returns the slot index tried. If a load throws, that slot stays null but its index is still
     * returned. If every slot is filled, the result equals images.length.
     */
    public static int loadImage(String resName) {
        int idx = 0;

        try {
            for (idx = 0; idx < images.length; idx++) {
                if (images[idx] == null) {
                    images[idx] = Image.createImage(resName);
                    break;
                }
            }
        } catch (Exception e) {
            System.err.println("Image Error: " + e + " Path: " + resName);
        }

        return idx;
    }

    /**
     * Each getter loads its image once and then returns the cached slot. Whoever releases the slot
     * must set the field back to -1, as enterMap does.
     */
    public static int getActorImage() {
        if (actorImage == -1) {
            actorImage = loadImage("/image/actor.png");
        }
        return actorImage;
    }

    public static int getMapImage() {
        if (mapImage == -1) {
            mapImage = loadImage("/image/map.png");
        }
        return mapImage;
    }

    public static int getTitleImage() {
        if (titleImage == -1) {
            titleImage = loadImage("/image/title.png");
        }
        return titleImage;
    }

    public static int getArenaImage() {
        if (arenaImage == -1) {
            arenaImage = loadImage("/image/arena.png");
        }
        return arenaImage;
    }

    public static int getHandImage() {
        if (handImage == -1) {
            handImage = loadImage("/image/hand.png");
        }
        return handImage;
    }

    public static int getAnyKeyImage() {
        if (anyKeyImage == -1) {
            anyKeyImage = loadImage("/image/anykey.png");
        }
        return anyKeyImage;
    }

    public static int getDazhaoImage() {
        if (dazhaoImage == -1) {
            dazhaoImage = loadImage("/image/dazhao.png");
        }
        return dazhaoImage;
    }

    public static int getLogo1Image() {
        if (logo1Image == -1) {
            logo1Image = loadImage("/image/logo1.png");
        }
        return logo1Image;
    }

    public static int getLogo2Image() {
        if (logo2Image == -1) {
            logo2Image = loadImage("/image/logo2.png");
        }
        return logo2Image;
    }

    /**
     * Only clears the slot; the caller resets its own index field.
     */
    public static void releaseImage(int indexIn) {
        images[indexIn] = null;
        System.gc();
    }

    /**
     * x2 is the right edge of whichever sprite starts further right, so x2 - x1 is the combined
     * span. The sprites overlap when the span is smaller than the summed widths. For example,
     * widths 16 and 16, monster x 0, hero x 10 and hero.right() 26 give a span of 26, which is
     * less than 32, so they overlap.
     */
    public static boolean intersects(Sprite monster, Sprite hero) {
        int x1;
        int x2;
        if (monster.posX < hero.posX) {
            x1 = monster.posX;
            x2 = hero.right();
        } else {
            x1 = hero.posX;
            x2 = monster.right();
        }

        int y1;
        int y2;
        if (monster.posY < hero.posY) {
            y1 = monster.posY;
            y2 = hero.bottom();
        } else {
            y1 = hero.posY;
            y2 = monster.bottom();
        }

        if (x2 - x1 < monster.width + hero.width && y2 - y1 < monster.height + hero.height) {
            return true;
        }

        return false;
    }

    /**
     * columns is the number of frames per sheet row, and frames are read row by row. With columns 4
     * and width 16, index 5 is cut from x 16 in the second row. Each frame is drawn shifted so it
     * lands at 0,0. Anchor 20 is TOP|LEFT.
     */
    public static Image[] splitImage(Image sourceImage, int columns, int frameCount, int imageWidth, int imageHeight) {
        Image[] imageArray = new Image[frameCount];

        for (int index = 0; index < frameCount; index++) {
            try {
                imageArray[index] = Image.createImage(imageWidth, imageHeight);
            } catch (Exception e) {
            }

            int x = index % columns * imageWidth;
            int y = index / columns * imageHeight;

            Graphics g = imageArray[index].getGraphics();
            g.drawImage(sourceImage, -x, -y, 20);
            g = null;
        }
        sourceImage = null;

        System.gc();

        return imageArray;
    }

    /**
     * Clips to one frame and shifts the whole sheet under it. With a 64-wide sheet and 16-wide
     * frames, columns is 4, so frame 6 is shifted by 32 in x and by one frame height in y. The
     * clip is then reset to a fixed 128 by 128 area.
     */
    public static void drawFrame(Graphics g, int posX, int posY, int frameWidth, int frameHeight, int frameNumber, int imageNumber) {
        int columns = images[imageNumber].getWidth() / frameWidth;
        int rows = images[imageNumber].getHeight() / frameHeight;

        g.setClip(posX, posY, frameWidth, frameHeight);
        g.drawImage(images[imageNumber], posX - frameNumber % columns * frameWidth, posY - frameNumber / columns * frameHeight, 20);
        g.setClip(0, 0, 128, 128);
    }

    /**
     * Mirrors the frame by drawing one-pixel columns. Source column i lands at destination column
     * frameWidth - 1 - i, which takes frameWidth drawImage calls per frame.
     */
    public static void drawFrameReversed(Graphics g, int posX, int posY, int frameWidth, int frameHeight, int frameNumber, int imageNumber) {
        int columns = images[imageNumber].getWidth() / frameWidth;
        int rows = images[imageNumber].getHeight() / frameHeight;
        int rectX = posX - frameNumber % columns * frameWidth;
        int rectY = posY - frameNumber / columns * frameHeight;

        for (int i = 0; i < frameWidth; i++) {
            g.setClip(posX + frameWidth - i - 1, posY, 1, frameHeight);
            g.drawImage(images[imageNumber], rectX + frameWidth - i * 2 - 1, rectY, 20);
        }
        g.setClip(0, 0, 128, 128);
    }
}
