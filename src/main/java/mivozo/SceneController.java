package mivozo;

import javax.microedition.lcdui.Graphics;

/**
 * Owns the hero and ten monster slots. A slot is free when its action is 0.
 */
public class SceneController {

    public int mapId;
    public MapCharacter hero = new MapCharacter();
    public RandomMover[] monsters = new RandomMover[10];
    public int[][] triggers;
    private int lastKey;
    private int lastParam;
    private String dialogText;
    private boolean dialogShown;
    private String dialogLine1 = null;
    private String dialogLine2 = null;
    private byte dialogState = 1;
    private int[][] spawns;
    private int dialogId;

    /**
     * Releases the title, anykey and effect images first, which frees ImageCache slots before the
     * actor image is loaded. Each index is reset to -1 so its getter can load it again later.
     */
    public void enterMap(int id, int[] heroConfig, int[][] monsterConfig, int[][] mapConfigs, int[][] mapConfigC) {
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

        resetActions();
        ImageCache.getActorImage();
        mapId = id;
        triggers = mapConfigC;
        spawns = mapConfigs;
    
        // initialize hero configuration
        configureHero(1, ImageCache.getActorImage(), heroConfig[0], heroConfig[1], heroConfig[2], Registry.getPlayer(1).frames);
        // clampCamera reads the hero position, so it must run after configureHero.
        clampCamera();
        // initialize map configuration
        playMap(id);
        // The first call allocates every slot and later calls only free them. After this loop no
        // slot is null.
        for (int m = 0; m < monsters.length; m++) {
            if (monsters[m] == null) {
                monsters[m] = new RandomMover();
            } else {
                monsters[m].entityId = 0;
            }
        }

        // spawn the monsters of this map
        for (int m = 0; m < monsterConfig.length; m++) {
            // A type of 0 marks an empty configuration row.
            if (monsterConfig[m][0] != 0) {
                addMonsterAction(monsterConfig[m][0], monsterConfig[m][1], monsterConfig[m][2], monsterConfig[m][3]);
            }
        }

        // Skill actions are added only while ImageCache.storyProgress is below id. With the initial
        // value of -1, every positive id qualifies.
        if (ImageCache.storyProgress < id) {
            // add the skill actions of this map
            for (int m = 0; m < mapConfigs.length; m++) {
                if (mapConfigs[m][0] != 0) {
                    addSkillAction(mapConfigs[m][0], mapConfigs[m][1], mapConfigs[m][2], mapConfigs[m][3]);
                }
            }
        }
    }

    private void configureHero(int type, int imageNumber, int locationIndex, int imageX, int imageY, byte[] imageMap) {
        hero.configure(type + ImageCache.ITEM_BASE, imageNumber, imageX, imageY, locationIndex, imageMap);
    }

    private void playMap(int id) {
        Level mapData = Registry.getLevel(id);
        mapData.loadTiles();
    }

    /**
     * Takes the first free slot. When all ten slots are busy, the monster is dropped without
     * notice.
     */
    private void addMonsterAction(int type, int imageNumber, int imageX, int imageY) {
        for (int m = 0; m < monsters.length; m++) {
            if (monsters[m].entityId == 0) {
                monsters[m].configure(type + 600,
                        ImageCache.getActorImage(),
                        imageNumber, imageX, imageY,
                        Registry.getPerson(type).frames);
                break;
            }
        }
    }

    /**
     * Skill codes are type + 700, the range that findSkillAction reports.
     */
    public void addSkillAction(int type, int imageNumber, int imageX, int imageY) {
        for (int m = 0; m < monsters.length; m++) {
            if (monsters[m].entityId == 0) {
                monsters[m].configure(type + 700,
                        ImageCache.getActorImage(),
                        imageNumber, imageX, imageY,
                        Registry.getFoe(type).frames);
                break;
            }
        }
    }

    /**
     * Centers the camera on the hero and then clamps it to the map. For example, screen 128, map
     * 400 and hero x 380 give 316, which exceeds 272, so the camera is set to 272.
     */
    private void clampCamera() {
        int map_x = hero.posX - ImageCache.screenWidth / 2;
        int map_y = hero.posY - ImageCache.screenHeight / 2;

        if (map_x < 0) {
            ImageCache.cameraX = 0;
        } else if (map_x > Registry.getLevel(mapId).getWidth() - ImageCache.screenWidth) {
            ImageCache.cameraX = Registry.getLevel(mapId).getWidth() - ImageCache.screenWidth;
        } else {
            ImageCache.cameraX = map_x;
        }

        if (map_y < 0) {
            ImageCache.cameraY = 0;
        } else if (map_y > Registry.getLevel(mapId).getHeight() - ImageCache.screenHeight) {
            ImageCache.cameraY = Registry.getLevel(mapId).getHeight() - ImageCache.screenHeight;
        } else {
            ImageCache.cameraY = map_y;
        }

    }

    public void clearActions() {
        for (int m = 0; m < monsters.length; m++) {
            if (monsters[m] != null && monsters[m].entityId != 0) {
                monsters[m].entityId = 0;
            }
        }
    }

    public void resetActions() {
        clearActions();
    }

    public void setInput(int type, int imageNumber) {
        lastKey = type;
        lastParam = imageNumber;
        // Without a dialog, input drives the hero. While a dialog is open, direction keys close
        // it, and dialogState returns to 1 so the next dialog starts on its first page.
        if (dialogId == 0) {
            hero.setCommand(lastParam);
        } else {
            // force close the dialog
            if (lastParam == ImageCache.ACTION_NONE
                    || lastParam == ImageCache.ACTION_DOWN
                    || lastKey == ImageCache.ACTION_LEFT
                    || lastKey == ImageCache.ACTION_RIGHT
                    || lastKey == ImageCache.ACTION_LEFT
                    || lastKey == ImageCache.ACTION_RIGHT
                    || lastKey == ImageCache.ACTION_NONE
                    || lastKey == ImageCache.ACTION_DOWN) {
                dialogId = 0;
                dialogState = 1;
            }
        }
    }

    /**
     * A dialog yields dialogId + 600, the same code the speaking monster was configured with. A
     * hero.tryMove result of -1 means the hero moved, so the camera may scroll.
     */
    public int nextAction() {
        int action;
        if (dialogId == 0) {
            action = hero.tryMove();
        } else {
            action = dialogId + 600;
        }

        if (action == -1) {
            moveHero();
        }

        playCurrentMap();

        // search for skill monsters
        int action2;
        // A skill aimed at the hero overrides both movement and dialog actions.
        if ((action2 = findSkillAction()) != -1) {
            action = action2;
        }
        return overrideAction(action);
    }

    /**
     * Reads lastKey from the previous setInput. Confirm moves page 1 to page 2, confirm on page 2
     * closes the dialog, and direction keys close it.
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
                || lastKey == ImageCache.ACTION_NONE
                || lastKey == ImageCache.ACTION_DOWN) {
            dialogId = 0;
            dialogState = 1;
        }
    }

    /**
     * The restart key counts only outside a dialog. Clearing lastKey makes it fire once.
     */
    public int overrideAction(int action) {
        if (dialogId == 0 && lastKey == ImageCache.ACTION_RESTART) {
            action = ImageCache.STATE_IDLE;
            lastKey = 0;
        }
        return action;
    }

    public int getHeroTileX() {
        return hero.tryMove();
    }

    public void playCurrentMap() {
        Level mapData = Registry.getLevel(mapId);
        mapData.loadTiles();
    }

    /**
     * Returns the last skill in 701 to 799 that targets the hero, or -1 if there is none. Codes
     * 703, 706 and 709 are never reported. The monster in the current dialog is turned according
     * to the hero's direction instead.
     */
    public int findSkillAction() {
        int atk = -1;
        try {
            for (int m = 0; m < monsters.length; m++) {
                if (monsters[m] != null && monsters[m].entityId != 0 && monsters[m].entityId != 703 && monsters[m].entityId != 706 && monsters[m].entityId != 709) {
                    if (dialogId + 600 != monsters[m].entityId) {
                        if (monsters[m].nextStep() == hero.entityId && monsters[m].entityId > 700 && monsters[m].entityId < 800) {
                            atk = monsters[m].entityId;
                        }
                    } else {
                        // set the direction of the monster in the dialog from the hero's direction
                        switch (hero.direction) {
                            case 0:
                            case 1:
                                monsters[m].direction = 4;
                                break;
                            case 2:
                            case 3:
                                monsters[m].direction = 6;
                                break;
                            case 4:
                            case 5:
                                monsters[m].direction = 1;
                                break;
                            case 6:
                            case 7:
                                monsters[m].direction = 2;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            return atk;
        } catch (Exception e) {
            System.out.println("RobotEx: " + e);
        }

        return atk;
    }

    /**
     * The foreground is drawn after the sprites so it covers them, and the HUD goes on top of
     * both.
     */
    public void render(Graphics g) {
        g.setColor((int) 0xFF, (int) 0xFF, (int) 0xFF);
        g.fillRect(0, 0, ImageCache.screenWidth, ImageCache.screenHeight);
        Registry.getLevel(mapId).paintBack(g);
        renderSprites(g);
        Registry.getLevel(mapId).paintFront(g);
        // The level is drawn black and then white, one pixel apart, which gives the text a shadow.
        g.setColor(0x000000);
        g.drawString("级别 " + Registry.getPlayer(1).level, 2, 1, 20);
        g.setColor(0xFFFFFF);
        g.drawString("级别 " + Registry.getPlayer(1).level, 3, 2, 20);
        g.setColor(255, 0, 0);//---红色血条
        g.setColor(0xFFFFFF);
        g.drawRect(3, 22, 45, 3);
        g.setColor(255, 0, 0);//---血条设置
        // Bar width is hp * 43 / maxHp, so hp 30 of 60 gives 21 pixels. maxHp and maxMp must be
        // nonzero.
        g.drawRect(4, 23, Registry.getPlayer(1).hp * 43 / Registry.getPlayer(1).maxHp, 1);
        g.setColor(0xFFFFFF);
        g.drawRect(3, 27, 45, 3);
        g.setColor(0xB6DBFF);
        g.drawRect(4, 28, Registry.getPlayer(1).exp * 43 / Registry.getPlayer(1).expNext, 1);//----蓝色条
        //------------------------------------------------------人物说的话框
        if (dialogId != 0) {
            g.setColor(3027346);//-----对话框的颜色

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
                        dialogLine2 = dialogText.substring(7, Math.min(14, dialogText.length()));
                    }
                    break;
                case 2:
                    if (dialogText.length() < 21) {
                        dialogLine1 = dialogText.substring(Math.min(14, dialogText.length()));
                        dialogLine2 = "";
                    } else {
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

            g.drawString("v", ImageCache.screenWidth - 5, ImageCache.screenHeight - 17, 24);
        }
    }

    public void renderLayers(Graphics g) {
        Registry.getLevel(mapId).paintBack(g);
        Registry.getLevel(mapId).paintFront(g);
    }

    /**
     * Scanning screen rows paints sprites with a smaller screenY first, so lower sprites overlap
     * higher ones. Sprites whose screenY lies outside 0 to screenHeight - 1 are not painted.
     */
    public void renderSprites(Graphics g) {
        for (int y = 0; y < ImageCache.screenHeight; y++) {
            if (hero.screenY() == y) {
                hero.paint(g);
            }
            for (int m = 0; m < monsters.length; m++) {
                if (monsters[m] != null && monsters[m].entityId != 0 && monsters[m].screenY() == y) {
                    monsters[m].paint(g);
                }
            }
        }
    }

    /**
     * The camera moves by scrollStep only when the hero is past the screen center in the key's
     * direction and the camera is not at the map edge. For vertical moves the threshold is
     * (screenHeight - height / 2) / 2, so 128 and 32 give 56.
     */
    public void moveHero() {
        int half_screen_x = ImageCache.screenWidth / 2;
        int half_screen_y = ImageCache.screenHeight / 2;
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
                    if (ImageCache.getCameraBottom() < Registry.getLevel(mapId).getHeight()) {
                        ImageCache.cameraY += ImageCache.scrollStep;
                    }

                }
                break;
            case ImageCache.ACTION_NONE:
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
     * Returns the mapConfigs array passed to enterMap.
     */
    public int[][] getTriggers() {
        return spawns;
    }
}
