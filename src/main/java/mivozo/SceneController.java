/*
 * Runs one map scene. enterMap frees title-screen images, empties the ten mover slots, places the
 * hero, clamps the camera and spawns people and foes. setInput stores keys, and nextAction turns
 * them into an action code. That code is -1 for a hero move, 600 plus an id for the person in a
 * dialog, a 701 to 799 foe code on contact, or STATE_MENU. The dialog state in dialogId,
 * dialogState and lastKey is shared by setInput, startDialog, overrideAction and render. The
 * camera lives in ImageCache's static cameraX and cameraY.
 */
package mivozo;

import javax.microedition.lcdui.Graphics;

/**
 * Owns the hero and ten slots for people and foes. A slot is free when its entityId is 0.
 */
public class SceneController {

    /**
     * GameData.getScene compares this with the requested id to decide whether to reload the scene.
     */
    public int mapId;
    public MapCharacter hero = new MapCharacter();
    /**
     * Entries stay null until the first enterMap. For that reason clearMovers, findTarget and
     * renderSprites check for null, but addPerson and addFoe do not.
     */
    public RandomMover[] movers = new RandomMover[10];
    public int[][] triggers;
    /**
     * setInput fills lastKey from its first argument and lastParam from its second. setInput hands
     * lastParam to the hero as a command, and scrollCamera reads lastParam as the scroll
     * direction.
     */
    private int lastKey;
    private int lastParam;
    private String dialogText;
    private boolean dialogShown;
    private String dialogLine1 = null;
    private String dialogLine2 = null;
    /**
     * Page number of the open dialog. At 1 render shows characters 0 to 13, and at 2 it shows
     * characters 14 onward.
     */
    private byte dialogState = 1;
    private int[][] foeRows;
    /**
     * 0 means no dialog is open. Any other value is the person id passed to startDialog.
     */
    private int dialogId;

    public void enterMap(int id, int[] heroConfig, int[][] people, int[][] foes, int[][] triggers) {
        // Images are released so their ImageCache.images slots become free again. Each index is
        // reset to -1 so its getter loads the image on the next request.
        if (ImageCache.titleImage != -1) {
            ImageCache.releaseImage(ImageCache.titleImage);
            ImageCache.titleImage = -1;
        }
        if (ImageCache.anyKeyImage != -1) {
            ImageCache.releaseImage(ImageCache.anyKeyImage);
            ImageCache.anyKeyImage = -1;
        }

        if (ImageCache.effectImage != -1) {
            ImageCache.releaseImage(ImageCache.effectImage);
            ImageCache.effectImage = -1;
        }

        // This runs before the slot loop below creates any movers. It relies on clearMovers
        // skipping null slots on the first call.
        resetMovers();
        ImageCache.getActorImage();
        mapId = id;
        this.triggers = triggers;
        foeRows = foes;
    
        // initialize hero configuration
        configureHero(1, ImageCache.getActorImage(), heroConfig[0], heroConfig[1], heroConfig[2], Registry.getPlayer(1).frames);
        // Uses the hero position just set. This must run after configureHero.
        clampCamera();
        // initialize map configuration
        loadTiles(id);
        // Slots are created on first use and freed later. This must happen before the spawn loops,
        // because addPerson and addFoe read entityId without a null check.
        for (int m = 0; m < movers.length; m++) {
            if (movers[m] == null) {
                movers[m] = new RandomMover();
            } else {
                movers[m].entityId = 0;
            }
        }

        // spawn the people of this map
        for (int m = 0; m < people.length; m++) {
            // Each row is {type, x, y, facing}, and rows with type 0 are skipped.
            if (people[m][0] != 0) {
                addPerson(people[m][0], people[m][1], people[m][2], people[m][3]);
            }
        }

        // Foes are added only while ImageCache.storyProgress is below id. With the initial
        // value of -1, every positive id qualifies.
        if (ImageCache.storyProgress < id) {
            // add the foes of this map
            for (int m = 0; m < foes.length; m++) {
                if (foes[m][0] != 0) {
                    addFoe(foes[m][0], foes[m][1], foes[m][2], foes[m][3]);
                }
            }
        }
    }

    /**
     * The order changes from facing, x, y here to x, y, facing in hero.configure.
     */
    private void configureHero(int type, int imageIndex, int facing, int x, int y, byte[] frames) {
        hero.configure(type + ImageCache.HERO_BASE, imageIndex, x, y, facing, frames);
    }

    private void loadTiles(int id) {
        Level level = Registry.getLevel(id);
        level.loadTiles();
    }

    /**
     * Takes the first free slot. When all ten slots are busy, the person is dropped without
     * notice.
     */
    private void addPerson(int type, int x, int y, int facing) {
        // With slots 0 and 1 busy, a person of type 2 goes into slot 2 with code 602.
        for (int m = 0; m < movers.length; m++) {
            if (movers[m].entityId == 0) {
                movers[m].configure(type + ImageCache.PERSON_BASE,
                        ImageCache.getActorImage(),
                        x, y, facing,
                        Registry.getPerson(type).frames);
                break;
            }
        }
    }

    /**
     * Foe codes are type + 700, the range that findTarget reports.
     */
    public void addFoe(int type, int x, int y, int facing) {
        for (int m = 0; m < movers.length; m++) {
            if (movers[m].entityId == 0) {
                movers[m].configure(type + ImageCache.FOE_BASE,
                        ImageCache.getActorImage(),
                        x, y, facing,
                        Registry.getFoe(type).frames);
                break;
            }
        }
    }

    /**
     * Centres the camera on the hero, then clamps it to the level. With screenWidth 128 and level
     * width 480, posX 40 gives x -24, so cameraX becomes 0. posX 440 gives 376, which is clamped
     * to 352.
     */
    private void clampCamera() {
        int x = hero.posX - ImageCache.screenWidth / 2;
        int y = hero.posY - ImageCache.screenHeight / 2;

        if (x < 0) {
            ImageCache.cameraX = 0;
        } else if (x > Registry.getLevel(mapId).getWidth() - ImageCache.screenWidth) {
            ImageCache.cameraX = Registry.getLevel(mapId).getWidth() - ImageCache.screenWidth;
        } else {
            ImageCache.cameraX = x;
        }

        if (y < 0) {
            ImageCache.cameraY = 0;
        } else if (y > Registry.getLevel(mapId).getHeight() - ImageCache.screenHeight) {
            ImageCache.cameraY = Registry.getLevel(mapId).getHeight() - ImageCache.screenHeight;
        } else {
            ImageCache.cameraY = y;
        }

    }

    /**
     * Sets entityId to 0 to free a slot without deleting its mover, so enterMap can reuse it.
     */
    public void clearMovers() {
        for (int m = 0; m < movers.length; m++) {
            if (movers[m] != null && movers[m].entityId != 0) {
                movers[m].entityId = 0;
            }
        }
    }

    public void resetMovers() {
        clearMovers();
    }

    /**
     * With no dialog open, the second argument goes to the hero as a move command. During a
     * dialog, a direction code in either argument closes the dialog at once. Confirm is handled by
     * startDialog instead.
     */
    public void setInput(int type, int imageNumber) {
        lastKey = type;
        lastParam = imageNumber;
        if (dialogId == 0) {
            hero.setCommand(lastParam);
        } else {
            // force close the dialog
            if (lastParam == ImageCache.ACTION_UP
                    || lastParam == ImageCache.ACTION_DOWN
                    || lastKey == ImageCache.ACTION_LEFT
                    || lastKey == ImageCache.ACTION_RIGHT
                    || lastKey == ImageCache.ACTION_LEFT
                    || lastKey == ImageCache.ACTION_RIGHT
                    || lastKey == ImageCache.ACTION_UP
                    || lastKey == ImageCache.ACTION_DOWN) {
                dialogId = 0;
                dialogState = 1;
            }
        }
    }

    /**
     * A dialog yields dialogId + ImageCache.PERSON_BASE, the same code the speaking monster was configured with. A
     * hero.tryMove result of -1 means the hero moved, so the camera may scroll.
     */
    public int nextAction() {
        int action;
        if (dialogId == 0) {
            action = hero.tryMove();
        } else {
            // The action repeats the person's code on every call until the dialog closes.
            action = dialogId + ImageCache.PERSON_BASE;
        }

        // The camera scrolls only when the hero actually moved, and only in the lastParam
        // direction.
        if (action == -1) {
            scrollCamera();
        }

        loadCurrentTiles();

        // search for foes
        int foundFoe;
        // A foe that reaches the hero overrides both movement and dialog actions.
        if ((foundFoe = findTarget()) != -1) {
            action = foundFoe;
        }
        // The menu check runs last, so it can still replace a foe code while no dialog is open.
        return overrideAction(action);
    }

    /**
     * lastKey is not cleared here, so one confirm press followed by two calls first moves from
     * page 1 to page 2 and then closes the dialog. dialogText is set before any check, so render
     * always has text whenever dialogId is nonzero.
     */
    public void startDialog(int id) {
        this.dialogId = id;
        this.dialogText = Registry.getPerson(id).dialog;

        if (lastKey == ImageCache.ACTION_CONFIRM && this.dialogState == 1) {
            dialogState = 2;
        } else if (lastKey == ImageCache.ACTION_CONFIRM && this.dialogState == 2) {
            dialogId = 0;
            dialogState = 1;
        } else if (lastKey == ImageCache.ACTION_LEFT
                || lastKey == ImageCache.ACTION_RIGHT
                || lastKey == ImageCache.ACTION_UP
                || lastKey == ImageCache.ACTION_DOWN) {
            dialogId = 0;
            dialogState = 1;
        }
    }

    /**
     * The menu key counts only outside a dialog. Clearing lastKey makes it fire once.
     */
    public int overrideAction(int action) {
        // If the key arrives during a dialog, it stays in lastKey and fires once the dialog
        // closes.
        if (dialogId == 0 && lastKey == ImageCache.ACTION_MENU) {
            action = ImageCache.STATE_MENU;
            lastKey = 0;
        }
        return action;
    }

    public int moveHero() {
        return hero.tryMove();
    }

    /**
     * Reloads the tiles of the current map on every nextAction call.
     */
    public void loadCurrentTiles() {
        Level level = Registry.getLevel(mapId);
        level.loadTiles();
    }

    /**
     * Returns the last foe in 701 to 799 that reaches the hero, or -1 if there is none. Codes
     * 703, 706 and 709 are never reported. The person in the current dialog is turned according
     * to the hero's direction instead.
     */
    public int findTarget() {
        // A later slot overwrites an earlier match, so the highest-index foe touching the hero
        // wins.
        int foundFoe = -1;
        try {
            for (int m = 0; m < movers.length; m++) {
                if (movers[m] != null && movers[m].entityId != 0 && movers[m].entityId != ImageCache.FOE_BASE + 3 && movers[m].entityId != ImageCache.FOE_BASE + 6 && movers[m].entityId != ImageCache.FOE_BASE + 9) {
                    // The person in the dialog is skipped for contact checks and only turned to
                    // face the hero.
                    if (dialogId + ImageCache.PERSON_BASE != movers[m].entityId) {
                        // nextStep is called on every other active mover, people included. Only
                        // codes strictly between 700 and 800 count, so a person returning the
                        // hero's code 801 is ignored.
                        if (movers[m].nextStep() == hero.entityId && movers[m].entityId > ImageCache.FOE_BASE && movers[m].entityId < ImageCache.HERO_BASE) {
                            foundFoe = movers[m].entityId;
                        }
                    } else {
                        // set the direction of the person in the dialog from the hero's direction
                        switch (hero.direction) {
                            case 0:
                            case 1:
                                movers[m].direction = 4;
                                break;
                            case 2:
                            case 3:
                                movers[m].direction = 6;
                                break;
                            case 4:
                            case 5:
                                movers[m].direction = 1;
                                break;
                            case 6:
                            case 7:
                                movers[m].direction = 2;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            return foundFoe;
        } catch (Exception e) {
            System.out.println("RobotEx: " + e);
        }

        return foundFoe;
    }

    /**
     * Draws in layers: the white clear, the back tile layer, the sprites, the front tile layer,
     * then the HUD and dialog.
     */
    public void render(Graphics g) {
        g.setColor(0xFF, 0xFF, 0xFF);
        g.fillRect(0, 0, ImageCache.screenWidth, ImageCache.screenHeight);
        Registry.getLevel(mapId).paintBack(g);
        renderSprites(g);
        Registry.getLevel(mapId).paintFront(g);
        g.setColor(0x000000);
        // The level text is drawn twice, black and then white, one pixel apart, to give a shadow.
        g.drawString("级别 " + Registry.getPlayer(1).level, 2, 1, 20);
        g.setColor(0xFFFFFF);
        g.drawString("级别 " + Registry.getPlayer(1).level, 3, 2, 20);
        g.setColor(255, 0, 0);//---红色血条
        g.setColor(0xFFFFFF);
        g.drawRect(3, 22, 45, 3);
        g.setColor(255, 0, 0);//---血条设置
        // The bar width is hp * 43 / maxHp using integer division, so hp 50 of maxHp 100 gives 21
        // pixels. maxHp must be nonzero.
        g.drawRect(4, 23, Registry.getPlayer(1).hp * 43 / Registry.getPlayer(1).maxHp, 1);
        g.setColor(0xFFFFFF);
        g.drawRect(3, 27, 45, 3);
        g.setColor(0xB6DBFF);
        // Same scale for experience: exp 30 of expNext 90 gives 14 pixels. expNext must be
        // nonzero.
        g.drawRect(4, 28, Registry.getPlayer(1).exp * 43 / Registry.getPlayer(1).expNext, 1);//----蓝色条
        //------------------------------------------------------人物说的话框
        if (dialogId != 0) {
            g.setColor(3027346);//-----对话框的颜色

            // The dialog box fills the bottom 50 pixels of the screen.
            g.fillRect(0, ImageCache.screenHeight - 50, ImageCache.screenWidth, 50);
            g.setColor(0xFFFFFF);

            g.drawRect(2, ImageCache.screenHeight - 48, ImageCache.screenWidth - 5, 45);
            // Text is paged in lines of 7 characters. Page 1 shows characters 0 to 13 and page 2
            // shows from 14 on; shorter text ends early and leaves the rest blank.
            switch (dialogState) {
                case 1:
                    if (dialogText.length() < 7) {
                        dialogLine1 = dialogText.substring(0, dialogText.length());
                        dialogLine2 = "";
                    } else {
                        dialogLine1 = dialogText.substring(0, 7);
                        // A 10-character text shows characters 0 to 6 on the first line and 7 to 9
                        // on the second.
                        dialogLine2 = dialogText.substring(7, Math.min(14, dialogText.length()));
                    }
                    break;
                case 2:
                    if (dialogText.length() < 21) {
                        // For an 18-character text, page 2 shows characters 14 to 17. For text of
                        // 14 characters or fewer, page 2 is empty.
                        dialogLine1 = dialogText.substring(Math.min(14, dialogText.length()));
                        dialogLine2 = "";
                    } else {
                        // For a 25-character text, page 2 shows characters 14 to 20 and then 21 to
                        // 24.
                        dialogLine1 = dialogText.substring(14, 21);
                        dialogLine2 = dialogText.substring(21);
                    }
                    break;
                default:
                    break;
            }
            g.drawString(dialogLine1, 5, ImageCache.screenHeight - 45, 20);

            g.drawString(dialogLine2, 5, ImageCache.screenHeight - 25, 20);

            g.setColor(0xFFFF00);//------人物说话时-下方向下的箭头的颜色

            // Anchor 24 is TOP|RIGHT, so the arrow ends 5 pixels from the right edge.
            g.drawString("v", ImageCache.screenWidth - 5, ImageCache.screenHeight - 17, 24);
        }
    }

    /**
     * Paints only the two tile layers, with no sprites, HUD or dialog.
     */
    public void renderLayers(Graphics g) {
        Registry.getLevel(mapId).paintBack(g);
        Registry.getLevel(mapId).paintFront(g);
    }

    /**
     * Scans screen rows top to bottom and paints the hero and each mover on its own screenY row,
     * so sprites lower on screen overlap higher ones. A sprite whose screenY is outside 0 to
     * screenHeight - 1 is not painted.
     */
    public void renderSprites(Graphics g) {
        for (int y = 0; y < ImageCache.screenHeight; y++) {
            if (hero.screenY() == y) {
                hero.paint(g);
            }
            for (int m = 0; m < movers.length; m++) {
                if (movers[m] != null && movers[m].entityId != 0 && movers[m].screenY() == y) {
                    movers[m].paint(g);
                }
            }
        }
    }

    /**
     * Scrolls by scrollStep only once the hero has passed the centre line in the key's direction
     * and the camera is not already at the level edge. With screenWidth 128 and a hero 16 wide,
     * the horizontal line is x 56. The vertical line is (screenHeight - height / 2) / 2.
     */
    public void scrollCamera() {
        switch (lastParam) {
            case ImageCache.ACTION_RIGHT:
                if (hero.screenX() > (ImageCache.screenWidth - hero.width) / 2) {
                    if (ImageCache.getCameraRight() < Registry.getLevel(mapId).getWidth()) {
                        ImageCache.cameraX += ImageCache.scrollStep;
                    }

                }
                break;
            case ImageCache.ACTION_LEFT:
                if (hero.screenX() < (ImageCache.screenWidth - hero.width) / 2) {
                    if (ImageCache.cameraX > 0) {
                        ImageCache.cameraX -= ImageCache.scrollStep;
                    }

                }
                break;
            case ImageCache.ACTION_DOWN:
                if (hero.screenY() > (ImageCache.screenHeight - hero.height / 2) / 2) {
                    // getCameraBottom adds 10, so scrolling down stops while the camera is 10
                    // pixels short of the level height.
                    if (ImageCache.getCameraBottom() < Registry.getLevel(mapId).getHeight()) {
                        ImageCache.cameraY += ImageCache.scrollStep;
                    }

                }
                break;
            case ImageCache.ACTION_UP:
                if (hero.screenY() < (ImageCache.screenHeight - hero.height / 2) / 2) {
                    if (ImageCache.cameraY > 0) {
                        ImageCache.cameraY -= ImageCache.scrollStep;
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the foe rows passed to enterMap.
     */
    public int[][] getFoeRows() {
        return foeRows;
    }
}
