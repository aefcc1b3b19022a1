/*
 * Keeps static drawing state for the game: a pool of six image slots, the camera rectangle over
 * the level, key codes and state codes, and helpers that test sprite overlap and draw single
 * frames from sprite sheets. Each named loader caches the slot index that loadImage returns, with
 * -1 meaning not loaded. releaseImage frees one slot, and releaseAllImages clears every slot and
 * resets each cached index. The frame painters clip to one frame, then reset the clip to the 128
 * by 128 screen.
 */
package mivozo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Images {
    public static int storyProgress = -1;
    /**
     * Shared slots, and loadImage fills the first null one.
     */
    public static Image[] images = new Image[6];
    public static Image[] tileImages;
    public static int viewWidth;
    public static int viewHeight;
    public static int cameraX;
    public static int cameraY;
    /**
     * Pixels the camera moves per scroll step, set to 8 below.
     */
    public static int scrollStep;
    public static int actorImage;
    public static int titleImage;
    public static int handImage;
    public static int dazhaoImage;
    public static int logo2Image;
    public static int logo1Image;
    
    public static int getViewRight() {
        return cameraX + viewWidth;
    }

    public static int getViewBottom() {
        return cameraY + viewHeight;
    }

    /**
     * Negative values are key codes. The hundreds are GameCanvas states and the bases of the codes
     * that actors report: a base plus an id, e.g. FOE + 3 = 703.
     */
    public static final int
        UP = -1,
        DOWN = -2,
        LEFT = -3,
        RIGHT = -4,
        ACTION = -5,//交互
        BACK = -7,
        OTHER = -8,
        TITLE = 100,
        MENU = 200,
        MAP = 300,
        SHOP = 400,
        BATTLE = 500,
        PERSON = 600,
        FOE = 700,
        HERO = 800,
        EXIT = 900;
    
    
    
    static {
        Images.scrollStep = 8;
        actorImage = -1;
        titleImage=-1;
        handImage=-1;
        dazhaoImage=-1;
        logo2Image=-1;
        logo1Image=-1;
    }

    /**
     * Returns the index of the first empty slot. If createImage fails, that slot stays null and
     * its index is still returned. If all six slots are taken, nothing loads and the loop ends
     * with 6.
     */
    public static int loadImage(String path) {
        int index=0;
        try {
            for(index=0; index<images.length; index++) {
                if(images[index] == null) {
                    images[index] = Image.createImage(path);
                    break;
                }
            }
        } catch(Exception e) {
            System.err.println("Image Error: " + e +" Path: "+path);
        }
        return index;
    }

    public static int loadActorImage() {
        // Loads only while the cached index is -1, so repeated calls reuse one slot.
        if(actorImage == -1) {
            actorImage = loadImage("/image/actor.png");
        }
        return actorImage;
    }

    public static int loadTitleImage() {
        if(titleImage == -1) {
            titleImage = loadImage("/image/title.png");
        }
        return titleImage;
    }
    
    public static int loadHandImage() {
        if(handImage == -1) {
            handImage = loadImage("/image/hand.png");
        }
        return handImage;
    }

    public static int loadDazhaoImage() {
        if(dazhaoImage == -1) {
            dazhaoImage = loadImage("/image/dazhao.png");
        }
        return dazhaoImage;
    }

    public static int loadLogo2Image() {
        if(logo2Image == -1) {
            logo2Image = loadImage("/image/logo2.png");
        }
        return logo2Image;
    }

    public static int loadLogo1Image() {
        if(logo1Image == -1) {
            logo1Image = loadImage("/image/logo1.png");
        }
        return logo1Image;
    }
    
    public static void releaseImage(int index) {
    	// Only the slot is cleared. The cached index field that named it keeps its value, so the
    	// caller resets it to -1 itself.
    	images[index]=null;
    	System.gc();
    }
    public static void releaseAllImages(){
    	// Resetting the indices makes the next loader call load again into a fresh slot.
    	actorImage = -1;
    	titleImage=-1;
    	handImage=-1;
    	dazhaoImage=-1;
    	logo2Image=-1;
    	logo1Image=-1;
    	for(int i=0;i<images.length;i++){
        	images[i]=null;
        	System.gc();
        }
    }

    /**
     * Per axis, the span from the lower start to the other rect's right or bottom must be
     * less than the summed sizes. Spans equal to the sum do not count as a collision.
     */
    public static boolean collides(Sprite a, Sprite b) {
        int resultX = 0;
        int resultY = 0;
        if(a.posX < b.posX) {
            resultX = a.posX;
            resultX = b.right() - resultX;
        } else {
            resultX = b.posX;
            resultX = a.right() - resultX;
        }
        if(a.posY < b.posY) {
            resultY = a.posY;
            resultY = b.bottom() - resultY;
        } else {
            resultY = b.posY;
            resultY = a.bottom() - resultY;
        }
        if(resultX < a.width + b.width && resultY < a.height + b.height) {
            return true;
        } else {
            return false;
        }
    }

    public static Image[] splitImage(Image image, int col, int count,  int width, int height){
        // Frames are numbered left to right, then top to bottom, col per row. With col 4, frame 5
        // is cut at (width, height).
        Image[] subImages=new Image[count];
        for(int i=0; i<count; i++){
            // Each piece starts as a blank image of ARGB 0, fully transparent. The whole sheet is
            // drawn shifted up and left, so only the wanted cell falls inside the piece.
            subImages[i]=DirectUtils.createImage(width, height, 0);
            Graphics g = subImages[i].getGraphics();
            int xOffset=(i%col)*width;
            int yOffset=(i/col)*height;
            g.drawImage(image,-xOffset,-yOffset,Graphics.TOP|Graphics.LEFT);
        }
        image=null;
        System.gc();
        return subImages;
    }
    
    public static void drawImage(Graphics g, Image img, int x, int y){
        g.drawImage(img,x,y,Graphics.TOP|Graphics.LEFT);
    }

    public static void drawImageFlipped(Graphics g, Image img, int x, int y){
        DirectGraphics dg=DirectUtils.getDirectGraphics(g);
        dg.drawImage(img,x,y,Graphics.TOP|Graphics.LEFT,DirectGraphics.FLIP_HORIZONTAL);
    }
    
    public static void drawFrame(Graphics g, int destX, int destY, int frameWidth, 
        int frameHeight, int frame, int index) {
        int columns = (images[index].getWidth() / frameWidth);
        int rows = (images[index].getHeight() / frameHeight);
        // The clip limits drawing to one frame while the whole sheet is drawn offset. With 16 px
        // frames in 4 columns, frame 6 puts the sheet at destX - 32, destY - 16.
        g.setClip(destX, destY, frameWidth, frameHeight);
        
        g.drawImage(images[index], 
            (destX - ((frame % columns) * frameWidth)), 
            (destY - ((frame / columns) * frameHeight)),
            Graphics.TOP|Graphics.LEFT
        );
        // Restores a clip covering the full 128 by 128 screen.
        g.setClip(0, 0, 128, 128);
    }
    
    public static void drawFrameFlipped(Graphics g, int destX, int destY, 
        int frameWidth, int frameHeight, int frame, int index) {
        int columns = (images[index].getWidth() / frameWidth);
        int rows = (images[index].getHeight() / frameHeight);
        
        int srcX = (destX - ((frame % columns) * frameWidth));
        int srcY = (destY - ((frame / columns) * frameHeight));
        
        // The flip is horizontal only, so srcY is used as is. A mirrored sheet puts column c at W
        // - (c+1)*fw, so the sheet goes at destX + fw + c*fw - W. With W 64, fw 16, frame 1 and
        // destX 10, flipX is -22 and the mirrored column lands at 10.
        int flipX = (((destX + frameWidth) + (destX - srcX)) - images[index].getWidth());
        
        g.setClip(destX, destY, frameWidth, frameHeight);
        
        drawImageFlipped(g,images[index],flipX,srcY);
        
        g.setClip(0, 0, 128, 128);
    }
}
