/*
 * Runs one turn-based fight between player 1 and a foe taken from Registry by index. startBattle
 * resets the shared fields; handleKey maps key codes to selectOption, which picks a command or
 * moves through the closing dialogs; updateResult advances at most one turn phase per call and
 * returns the code the caller uses to stay in the battle or leave it. render draws from those same
 * fields and also writes some of them: it sets menuCount, chains the victory screens and raises
 * the ending flags. So startBattle must come first, and at least one frame must be drawn between
 * key presses for that chaining to take effect.
 */
package mivozo;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class BattleMenu {

    /**
     * Command bar labels. Label i is drawn at x = i*30+15 and highlighted when i == menuState-1,
     * so menuState values 1 to 4 select, in selectOption, attack, defend, the item list and
     * escape, in that order.
     */
    private static final String[] commandNames = {
        "攻", "防", "物", "逃"
    };
    /**
     * Slot shown in the item list's top row; the highlighted slot is scrollOffset + cursorIndex.
     */
    private byte scrollOffset = 0;
    /**
     * Highlighted row of the four visible item rows, kept between 0 and 3 by handleKey.
     */
    private byte cursorIndex = 0;
    /**
     * While true, DOWN and UP scroll the item list; it is set only while the list overlay is open.
     */
    private boolean inItemList;
    /**
     * In the command bar and the item action box this is the 1-based highlighted choice. After a
     * victory, a defeat or a failed escape it instead holds the step of the closing dialog (5, 6,
     * -6, 9 or 7) that the next ACTION press handles.
     */
    private int menuState;
    /**
     * Upper bound that RIGHT may raise menuState to; render resets it from the list it draws.
     */
    private byte menuCount;
    /**
     * Label that ACTION passes to selectOption, so it picks which branch handles the press.
     */
    private String currentMenu;
    /**
     * Selects what render's overlay switch draws: 1 command bar, 2 item list, 3 item actions, 6
     * and 9 rewards, 7 game over, 10 failed escape, 11 to 14 ending pages.
     */
    private int screenMode;
    private String[] itemNames;
    private String[] itemActionNames = {
        "使用", "丢弃"
    };
    /**
     * Gates BACK, LEFT and RIGHT; it is cleared while a result or escape box must be confirmed
     * with ACTION.
     */
    private boolean canGoBack;
    /**
     * updateTurn does nothing unless this is true, and the command bar's selectOption branch does
     * nothing while it is.
     */
    private boolean animating;
    /**
     * When false, render skips the menu and boxes so the strike frames show unobscured.
     */
    private boolean drawOverlay;
    private boolean busy;
    private int previousState;
    /**
     * Turn phase from 1 to 5. updateTurn advances it before returning, so render draws the pose of
     * the phase whose logic has just run.
     */
    private int stepPhase;
    /**
     * Result of collectDrops for the beaten foe, read by render's second reward screen.
     */
    private boolean gotItem;
    public int enemyIndex;
    /**
     * Kept after the player's strike so render can draw it as a negative number over the foe.
     */
    private int damage;
    /**
     * Kept after the foe's strike for the same purpose, drawn over the player.
     */
    private int playerDamage;
    /**
     * Value returned by updateResult; only a successful escape, a victory or a finished ending
     * changes it from the battle code.
     */
    private int resultCode;
    /**
     * The foe's hit points for this fight only, so the Registry foe's maxHp stays untouched.
     */
    private int enemyHp;
    /**
     * Set by the defend command and cleared in the foe's next strike, so it lasts for one hit.
     */
    private boolean defending;
    private MenuScreen scene;
    /**
     * Set by render when ending page 11 or 12 is drawn; after that the down and up keys switch
     * between that ending's two pages, until startBattle clears them.
     */
    public static boolean badEndingShown = false;
    /**
     * Set when ending page 12 is drawn; while set, DOWN shows page 14 and UP shows page 12.
     */
    public static boolean goodEndingShown = false;

    public BattleMenu() {
        // Nine slots; refreshItemNames reads items[0..8] of player 1, so that array needs at least
        // nine entries.
        itemNames = new String[9];
    }

    /**
     * Must run before each fight. menuState 1 with screenMode 1 opens the command bar with the
     * first command highlighted, and stepPhase 1 means the next animated turn begins with the
     * player's strike.
     */
    public void startBattle(int enemyIndex) {
        canGoBack = true;
        this.enemyIndex = enemyIndex;
        drawOverlay = true;
        busy = false;
        defending = false;
        inItemList = false;
        menuState = 1;
        screenMode = 1;
        currentMenu = "菜单";
        menuCount = (byte) commandNames.length;
        stepPhase = 1;
        damage = 0;
        playerDamage = 0;
        // Copied from the foe's maxHp so every battle starts with the foe at full health.
        enemyHp = Registry.getFoe(enemyIndex).maxHp;
        // The battle code keeps the caller in this screen until a command replaces it.
        resultCode = Images.BATTLE;
        refreshItemNames();
        // The flags are static, so they are cleared here to keep the last fight's ending pages
        // from steering DOWN and UP.
        badEndingShown = false;
        goodEndingShown = false;
    }

    /**
     * Rebuilds the labels from player 1's inventory. A zero id marks an empty slot and gets the
     * "---" placeholder, which selectOption also checks to refuse empty slots, so the two strings
     * must stay equal.
     */
    public void refreshItemNames() {
        for (int slot = 0; slot < itemNames.length; ++slot) {
            byte itemId;
            if ((itemId = Registry.getPlayer(1).items[slot]) != 0) {
                itemNames[slot] = Registry.getItem(itemId).name;
            } else {
                itemNames[slot] = "---";
            }
        }
    }

    /**
     * Each call runs at most one turn phase before returning the result code, so the caller's frame
     * loop paces the battle.
     */
    public int updateResult() {
        updateTurn();
        return resultCode;
    }

    /**
     * Runs only in the victory branch of updateTurn, and affects only the current stage of player
     * 1.
     */
    private void clearBeatenFoe() {
        // Only movers whose entityId equals enemyIndex + FOE are affected; for example, enemy 4
        // matches entity 704.
        RandomMover[] movers = Registry.getStage(Registry.getPlayer(1).stageIndex).movers;

        for (int index = 0; index < movers.length; ++index) {
            if (movers[index].entityId != 0 && movers[index].entityId == enemyIndex + Images.FOE) {
                // Objects 703, 706 and 709 are cleared for good
                if (movers[index].entityId == Images.FOE + 3 || movers[index].entityId == Images.FOE + 6 || movers[index].entityId == Images.FOE + 9) {
                    movers[index].entityId = 0;
                } else {
                    // Other matching movers are moved to a new random spot instead of being
                    // removed, so that foe can be met again.
                    Registry.getStage(Registry.getPlayer(1).stageIndex).movers[index].placeRandomly();
                }
            }
        }

    }

    /**
     * One call runs one phase: 1 player strike, 2 check for a beaten foe, 3 foe strike, 4 check
     * for a beaten player, 5 end of turn. Defend and item use set stepPhase to 3, so the foe
     * strikes without the player striking first.
     */
    public void updateTurn() {
        if (animating) {
            switch (stepPhase) {
                case 1 -> {
                    stepPhase = 2;
                    // Example: attack 30 against defense 15 gives 20 + 15 = 35, so enemyHp 100
                    // drops to 65; attack 5 against defense 40 gives -15, which the else branch
                    // turns into 2.
                    damage = 20 + (Registry.getPlayer(1).getAttack() - Registry.getFoe(enemyIndex).defense);
                    // A non-positive result still takes 2 HP, and damage becomes 2 so the number
                    // drawn matches the HP lost.
                    if (damage > 0) {
                        // Clamped so the HP bar never gets a negative width.
                        enemyHp = enemyHp - damage < 0 ? 0 : enemyHp - damage;
                    } else {
                        damage = 2;
                        enemyHp = enemyHp - damage < 0 ? 0 : enemyHp - damage;
                    }
                    drawOverlay = false;

                    try {
                        // Blocks the calling thread for 400 ms so the strike frame stays on screen
                        // before the next phase.
                        Thread.sleep(400L);
                    } catch (InterruptedException ignored) {
                    }
                }
                case 2 -> {
                    stepPhase = 3;
                    // On a win this switches to the first reward screen, stops the turn and moves
                    // menuState to 5, so the next ACTION press leaves the battle through
                    // selectOption.
                    if (enemyHp <= 0) {
                        Registry.getPlayer(1).addGold(Registry.getFoe(enemyIndex).gold);
                        Registry.getPlayer(1).addExp(Registry.getFoe(enemyIndex).exp);
                        // Beating foe 3, 6 or 9 moves storyProgress to 2, 3 or 4.
                        if (enemyIndex == 3) {
                            Images.storyProgress = 2;
                        } else if (enemyIndex == 6) {
                            Images.storyProgress = 3;
                        } else if (enemyIndex == 9) {
                            Images.storyProgress = 4;
                        }

                        // Gold and experience are added before the drop; the flag records whether
                        // the drop was taken, and render reports either the item name or a full
                        // bag.
                        gotItem = Registry.getPlayer(1).collectDrops(Registry.getFoe(enemyIndex).dropItem, 0);
                        drawOverlay = true;
                        screenMode = 6;
                        animating = false;
                        canGoBack = false;
                        menuState = 5;
                        clearBeatenFoe();
                    }

                    // Shows the overlay again. If the foe survived, animating is still true, so
                    // the next call moves on to the foe's strike.
                    drawOverlay = true;

                    try {
                        Thread.sleep(400L);
                    } catch (InterruptedException ignored) {
                    }
                }
                // Defending removes the +30 bonus. Example: foe attack 15 against defense 10 deals
                // 35 normally and 5 while defending; foe attack 8 against defense 10 gives -2,
                // which is raised to 2 below.
                case 3 -> {stepPhase = 4;
                    if (defending) {
                        playerDamage = Registry.getFoe(enemyIndex).attack - Registry.getPlayer(1).getDefense();
                        defending = false;
                    } else {
                        playerDamage = 30 + (Registry.getFoe(enemyIndex).attack - Registry.getPlayer(1).getDefense());
                    }

                    if (playerDamage > 0) {
                        // Clamped at 0 so render's HP bar width cannot turn negative.
                        Registry.getPlayer(1).hp = Registry.getPlayer(1).hp - playerDamage < 0 ? 0 : Registry.getPlayer(1).hp - playerDamage;
                    } else {
                        // Same 2-point minimum as the player's strike, so the number drawn matches
                        // the hit points lost.
                        playerDamage = 2;
                        Registry.getPlayer(1).hp -= playerDamage;
                    }
                    drawOverlay = false;

                    try {
                        Thread.sleep(400L);
                    } catch (InterruptedException ignored) {
                    }
                }
                case 4 -> {stepPhase = 5;
                    // On a loss this shows the game-over box and moves menuState to 6, the first
                    // step of the defeat pages.
                    if (Registry.getPlayer(1).hp <= 0) {
                        canGoBack = false;
                        drawOverlay = true;
                        screenMode = 7;
                        menuState = 6;
                        animating = false;
                        // Returning here skips the sleep, so the game-over box appears on the next
                        // frame.
                        return;
                    }
                    drawOverlay = true;

                    try {
                        Thread.sleep(400L);
                    } catch (InterruptedException ignored) {
                    }
                }
                // Ends the turn: stepPhase goes back to 1 and animating is cleared, so the command
                // bar accepts a new command.
                case 5 -> {stepPhase = 1;
                    drawOverlay = true;
                    animating = false;

                    try {
                        Thread.sleep(400L);
                    } catch (InterruptedException ignored) {
                    }
                }

            }
        }
    }

    /**
     * Translates one key code into a state change; ACTION and key -6 both pass currentMenu, so the
     * same press means whatever the current screen expects.
     */
    public void handleKey(int keyCode) {
        switch (keyCode) {

            case Images.BACK:
                if (canGoBack) {
                    // BACK is honoured only where canGoBack allows, and selectOption acts on it
                    // only in the item list or the item action box.
                    selectOption("返回");
                }
                break;
            case -6:
                selectOption(currentMenu);
                break;
            case Images.ACTION:
                selectOption(currentMenu);
                break;
            case Images.RIGHT:
                if (canGoBack) {
                    // Stops at menuCount instead of wrapping. With the four commands, pressing
                    // RIGHT on 4 leaves it at 4.
                    menuState = menuState == menuCount ? menuState : ++menuState;
                }
                break;
            case Images.LEFT:
                if (canGoBack) {
                    menuState = menuState == 1 ? menuState : --menuState;
                }
                break;
            case Images.DOWN:
                // Example: cursor 3 at offset 5 passes 5 < 6, so cursorIndex becomes 4 and is
                // pushed back to 3 with offset 6; render then pulls the offset to 5, so the view
                // stays on slots 5 to 8.
                if (inItemList && scrollOffset < itemNames.length - 3) {
                    ++cursorIndex;
                    if (cursorIndex > 3) {
                        ++scrollOffset;
                        cursorIndex = 3;
                    }
                }
                // Once an ending page has been drawn, DOWN turns to that ending's second page;
                // this runs even when the item list is not open.
                if (badEndingShown) {
                    screenMode = 13;
                } else if(goodEndingShown) {
                    screenMode = 14;
                }
                break;
            case Images.UP:
                // Example: cursor 0 at offset 2 gives cursorIndex -1, which becomes 0 with offset
                // 1, scrolling the list back one slot.
                if (inItemList && (scrollOffset > 0 || cursorIndex > 0)) {
                    --cursorIndex;
                    if (cursorIndex < 0) {
                        --scrollOffset;
                        cursorIndex = 0;
                    }
                }
                  if (badEndingShown) {
                screenMode = 11; } else if(goodEndingShown) {
                screenMode = 12;
                }
             
                break;
        }

    }

    /**
     * Handles a menu label. The "菜单" label runs the branch for menuState; the other labels drive
     * the item list, the item action box and going back.
     */
    public void selectOption(String option) {
        // Ignored while a turn animates, so a command cannot restart the turn midway.
        if (option.equals("菜单") && !animating) {
            switch (menuState) {
                // Second defeat step: shows ending page 14 and sets up the final step, case 9.
                case -6:
                    canGoBack = true;
                    screenMode = 14;
                    menuState = 9;
                    break;
                case 1:
                    // Starts the turn at stepPhase 1, so updateResult begins with the player's
                    // strike.
                    animating = true;
                    break;
                case 2:
                    // Skips the player's strike by jumping to stepPhase 3, and the flag removes
                    // the bonus from the foe's next hit.
                    animating = true;
                    defending = true;
                    stepPhase = 3;
                    break;
                case 3:
                    // Opens the item list; menuState is reset to 1 because LEFT and RIGHT use the
                    // same field.
                    currentMenu = "物品";
                    screenMode = 2;
                    menuState = 1;
                    inItemList = true;
                    break;
                case 4:
                    // Cleared so the failed-escape box cannot be left with BACK, LEFT or RIGHT;
                    // case 7 restores it.
                    canGoBack = false;
                    // Escape works one time in three, and never against every third enemy
                    boolean escapeFailed = (new Random().nextInt() >>> 1) % 3 != 0 || enemyIndex % 3 == 0;
                    if (escapeFailed) {
                        screenMode = 10;
                        menuState = 7;
                    } else {
                        // A successful escape only changes the result code that updateResult returns.
                        resultCode = Images.MAP;
                    }
                    break;
                case 5:
                    // Reached by ACTION on the reward screens after a win.
                    canGoBack = true;
                    // The final enemy (9) goes straight to ending page 13 and the title's code.
                    if (enemyIndex == 9) {
                        screenMode = 13;
                        resultCode = Images.TITLE;
                    } else {
                        resultCode = Images.MAP;
                    }
                    break;
                case 6:
                    // First defeat step: shows ending page 12, whose drawing raises
                    // goodEndingShown.
                    screenMode = 12;
                    menuState = -6;
                    break;
                case 7:
                    // Confirming a failed escape costs the turn: the foe strikes from stepPhase 3
                    // and the command bar returns afterwards.
                    canGoBack = true;
                    animating = true;
                    stepPhase = 3;
                    screenMode = 1;
                    menuState = 1;
                    break;
                case 8:
                    menuState = 9;
                    break;
                case 9:
                    // Last defeat step: the next updateResult returns the title code.
                    canGoBack = true;
                    resultCode = Images.TITLE;
                    break;
            }
        } else if (option.equals("物品")) {
            // A "---" slot is ignored, so the action box opens only for a real item.
            if (!itemNames[cursorIndex + scrollOffset].equals("---")) {
                currentMenu = "使用";
                previousState = menuState;
                screenMode = 3;
                menuState = 1;
                inItemList = false;
            }
        } else if (option.equals("使用")) {
            // menuState 1 is the first action label (use) and 2 is the second (discard). Both end
            // the player's turn by starting the foe's strike at stepPhase 3 and reset the list to
            // slot 0.
            if (menuState == 1) {
                // The id is read before removeItem is called on the same slot, so useItem gets the
                // id that slot held.
                Registry.getPlayer(1).useItem(Registry.getPlayer(1).items[cursorIndex + scrollOffset]);
                Registry.getPlayer(1).removeItem(cursorIndex + scrollOffset);
                screenMode = 1;
                currentMenu = "菜单";
                animating = true;
                stepPhase = 3;
                scrollOffset = 0;
                cursorIndex = 0;
                refreshItemNames();
            } else if (menuState == 2) {
                Registry.getPlayer(1).removeItem(cursorIndex + scrollOffset);
                screenMode = 1;
                currentMenu = "菜单";
                animating = true;
                stepPhase = 3;
                scrollOffset = 0;
                cursorIndex = 0;
                menuState = 1;
                refreshItemNames();
            }
        } else if (option.equals("返回")) {
            // From the item list BACK returns to the command bar without spending the turn; from
            // the action box it returns to the list with the cursor kept.
            if (screenMode == 2) {
                animating = false;
                screenMode = 1;
                menuState = 1;
                currentMenu = "菜单";
                inItemList = false;
                scrollOffset = 0;
                cursorIndex = 0;
            } else if (screenMode == 3) {
                screenMode = 2;
                menuState = 1;
                currentMenu = "物品";
                inItemList = true;
            }
        }

    }

    /**
     * Draws the whole battle each frame: stage background, arena, names and HP bars, the poses for
     * stepPhase, then the overlay for screenMode. Some overlay cases also change screenMode, so
     * the next frame draws the next screen.
     */
    public void render(Graphics graphics) {
        Registry.getStage(Registry.getPlayer(1).stageIndex).paintLevel(graphics);
        // Anchor 20 is TOP|LEFT in MIDP Graphics, so the coordinates give the top-left corner; the
        // same anchor is used throughout.
        graphics.drawImage(ImageCache.images[ImageCache.getArenaImage()], ImageCache.screenWidth / 2 - 58, 50, 20);
        graphics.setColor(0, 0, 0);
        // Drawn first in black one pixel up and left, then in white, to give the name a shadow.
        graphics.drawString(Registry.getFoe(enemyIndex).name, 3, 1, 20);
        graphics.setColor(255, 255, 255);
        graphics.drawString(Registry.getFoe(enemyIndex).name, 4, 2, 20);
        graphics.setColor(255, 255, 255);
        graphics.drawRect(2, 20, 45, 3);
        graphics.setColor(0, 0, 0);
        graphics.drawRect(3, 21, 43, 1);
        // Red width scales enemyHp to 43 pixels. Example: 65 of 100 hit points gives 65*43/100 =
        // 27 pixels.
        if (enemyHp != 0) {
            graphics.setColor(255, 0, 0);
            graphics.drawRect(3, 21, enemyHp * 43 / Registry.getFoe(enemyIndex).maxHp, 1);
        }

        graphics.setColor(0, 0, 0);
        graphics.drawString(Registry.getPlayer(1).name, ImageCache.screenWidth - 50, 1, 20);
        graphics.setColor(255, 255, 255);
        graphics.drawString(Registry.getPlayer(1).name, ImageCache.screenWidth - 49, 2, 20);
        graphics.setColor(255, 255, 255);
        graphics.drawRect(ImageCache.screenWidth - 47, 20, 45, 3);
        graphics.setColor(255, 0, 0);
        // The player's bar is drawn fully red, and the lost share is then covered in black.
        // Example: hp 40 of 80 gives 43 - 1720/80 = 43 - 21 = 22 black pixels.
        graphics.drawRect(ImageCache.screenWidth - 46, 21, 43, 1);
        if (Registry.getPlayer(1).hp != Registry.getPlayer(1).maxHp) {
            graphics.setColor(0, 0, 0);
            graphics.drawRect(ImageCache.screenWidth - 46, 21, 43 - Registry.getPlayer(1).hp * 43 / Registry.getPlayer(1).maxHp, 1);
        }


        // Each case shows the result of the phase just run: case 2 the player's strike with its
        // effect image, case 3 the damage dealt, case 4 the foe striking beside the player, case 5
        // the damage taken, case 1 both fighters at rest.
        switch (stepPhase) {
            case 1:
                ImageCache.drawFrame(graphics, ImageCache.screenWidth / 2 - 45, 30, 16, 32, Registry.getFoe(enemyIndex).frames[3], ImageCache.getActorImage());
                ImageCache.drawFrameReversed(graphics, ImageCache.screenWidth / 2 + 35, 35, 16, 32, Registry.getPlayer(1).frames[2], ImageCache.getActorImage());
                break;
            case 2:
                ImageCache.drawFrameReversed(graphics, ImageCache.screenWidth / 2 + 25, 30, 16, 32, Registry.getPlayer(1).frames[3], ImageCache.getActorImage());
                graphics.drawImage(ImageCache.images[ImageCache.getDazhaoImage()], ImageCache.screenWidth / 2 + 5, 35, 20);
                ImageCache.drawFrame(graphics, ImageCache.screenWidth / 2 - 50, 30, 16, 32, Registry.getFoe(enemyIndex).frames[2], ImageCache.getActorImage());
                break;
            case 3:
                ImageCache.drawFrame(graphics, ImageCache.screenWidth / 2 - 45, 30, 16, 32, Registry.getFoe(enemyIndex).frames[3], ImageCache.getActorImage());
                ImageCache.drawFrameReversed(graphics, ImageCache.screenWidth / 2 + 35, 35, 16, 32, Registry.getPlayer(1).frames[2], ImageCache.getActorImage());
                graphics.setColor(255, 255, 255);
                graphics.drawString(String.valueOf(-damage), ImageCache.screenWidth / 2 - 45, 20, 20);
                break;
            case 4:
                try {
                    // An extra 500 ms pause inside drawing keeps the foe's strike pose visible
                    // longer.
                    Thread.sleep(500L);
                } catch (InterruptedException ignored) {
                }

                ImageCache.drawFrame(graphics, ImageCache.screenWidth / 2 + 27, 28, 16, 32, Registry.getFoe(enemyIndex).frames[3], ImageCache.getActorImage());
                ImageCache.drawFrameReversed(graphics, ImageCache.screenWidth / 2 + 40, 35, 16, 32, Registry.getPlayer(1).frames[3], ImageCache.getActorImage());
                break;
            case 5:
                ImageCache.drawFrame(graphics, ImageCache.screenWidth / 2 - 45, 30, 16, 32, Registry.getFoe(enemyIndex).frames[3], ImageCache.getActorImage());
                ImageCache.drawFrameReversed(graphics, ImageCache.screenWidth / 2 + 35, 35, 16, 32, Registry.getPlayer(1).frames[2], ImageCache.getActorImage());
                graphics.setColor(255, 255, 255);
                graphics.drawString(String.valueOf(-playerDamage), ImageCache.screenWidth / 2 + 37, 25, 20);
                break;
        }

        if (drawOverlay) {
            switch (screenMode) {
                case 1:
                    // Resetting menuCount here lets LEFT and RIGHT cover the four commands again
                    // after the item action box has set it to 2.
                    menuCount = (byte) commandNames.length;
                    graphics.setColor(3027346);
                    graphics.fillRect(0, ImageCache.screenHeight - 28, ImageCache.screenWidth, 28);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect(2, ImageCache.screenHeight - 26, ImageCache.screenWidth - 5, 23);
                    graphics.setColor(255, 255, 255);

                    for (int command = 0; command < commandNames.length; ++command) {
                        if (command == menuState - 1) {
                            graphics.setColor(214, 246, 64);
                        } else {
                            graphics.setColor(255, 255, 255);
                        }

                        graphics.drawString(commandNames[command], command * 30 + 15, ImageCache.screenHeight - 24, 20);
                    }
                    break;
                case 2:
                    graphics.setColor(-1876020846);
                    graphics.fillRect((ImageCache.screenWidth - 110) / 2, (ImageCache.screenHeight - 100) / 2, 110, 95);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect((ImageCache.screenWidth - 110) / 2 + 2, (ImageCache.screenHeight - 100) / 2 + 2, 105, 90);

                    // Shows four slots from scrollOffset; the highlighted row also gets the hand
                    // image.
                    for (int row = 0; row < 4; ++row) {
                        if (row == cursorIndex) {
                            graphics.setColor(214, 246, 64);
                            graphics.drawImage(ImageCache.images[ImageCache.getHandImage()], (ImageCache.screenWidth - 110) / 2 + 6, row * 18 + (ImageCache.screenHeight - 100) / 2 + 8, 20);
                        } else {
                            graphics.setColor(255, 255, 255);
                        }

                        // Pulls scrollOffset back from 6 to 5, so the four rows reach the last
                        // slots, 5 through 8.
                        if (scrollOffset == 6) {
                            scrollOffset = 5;
                        }

                        graphics.drawString(itemNames[row + scrollOffset], (ImageCache.screenWidth - 110) / 2 + 25, row * 18 + (ImageCache.screenHeight - 100) / 2 + 8, 20);
                    }
                    break;
                case 3:
                    // Two actions, so RIGHT stops at the second one.
                    menuCount = (byte) itemActionNames.length;
                    graphics.setColor(-1876020846);
                    graphics.fillRect((ImageCache.screenWidth - 110) / 2, (ImageCache.screenHeight - 100) / 2, 110, 100);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect((ImageCache.screenWidth - 110) / 2 + 2, (ImageCache.screenHeight - 100) / 2 + 2, 105, 95);
                    graphics.drawRect((ImageCache.screenWidth - 110) / 2 + 2, (ImageCache.screenHeight - 100) / 2 + 2, 105, 70);
                    // Description of the item in the selected slot, the same slot the action will
                    // apply to.
                    graphics.drawString(Registry.getItem(Registry.getPlayer(1).items[cursorIndex + scrollOffset]).description, (ImageCache.screenWidth - 110) / 2 + 3, (ImageCache.screenHeight - 100) / 2 + 11, 20);

                    for (int action = 0; action < itemActionNames.length; ++action) {
                        if (action == menuState - 1) {
                            graphics.setColor(214, 246, 64);
                            graphics.drawImage(ImageCache.images[ImageCache.getHandImage()], action * 45 + (ImageCache.screenWidth - 110) / 2 + 8, (ImageCache.screenHeight - 100) / 2 + 80, 20);
                        } else {
                            graphics.setColor(255, 255, 255);
                        }

                        graphics.drawString(itemActionNames[action], action * 45 + (ImageCache.screenWidth - 110) / 2 + 21, (ImageCache.screenHeight - 100) / 2 + 75, 20);
                    }
                    break;
                case 4:
                case 5:
                case 8:
                default:
                    break;
                case 6:
                    // First reward screen: after a pause the stage is redrawn over the arena and
                    // the gold and experience gained are shown.
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException ignored) {
                    }

                    Registry.getStage(Registry.getPlayer(1).stageIndex).paintLevel(graphics);
                    graphics.setColor(-2144456302);
                    graphics.fillRect((ImageCache.screenWidth - 90) / 2 - 15, ImageCache.screenHeight / 2 - 30, 121, 28);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect((ImageCache.screenWidth - 90) / 2 - 13, ImageCache.screenHeight / 2 - 28, 116, 23);
                    graphics.drawString("获得金钱：" + Registry.getFoe(enemyIndex).gold, (ImageCache.screenWidth - 90) / 2 - 10, ImageCache.screenHeight / 2 - 25, 20);
                    graphics.setColor(-2144456302);
                    graphics.fillRect((ImageCache.screenWidth - 90) / 2 - 15, ImageCache.screenHeight / 2 + 6, 121, 28);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect((ImageCache.screenWidth - 90) / 2 - 13, ImageCache.screenHeight / 2 + 8, 116, 23);
                    graphics.drawString("获得经验：" + Registry.getFoe(enemyIndex).exp, (ImageCache.screenWidth - 90) / 2 - 10, ImageCache.screenHeight / 2 + 11, 20);
                    // Switching to screen 9 here makes the next frame draw the second reward
                    // screen without a key press.
                    screenMode = 9;
                    break;
                case 7:
                    graphics.setColor(-2144456302);
                    graphics.fillRect((ImageCache.screenWidth - 90) / 2 - 5, (ImageCache.screenHeight - 44) / 2, 90, 50);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect((ImageCache.screenWidth - 90) / 2 - 3, (ImageCache.screenHeight - 44) / 2 + 2, 85, 45);
                    graphics.drawString("任务失败", (ImageCache.screenWidth - 90) / 2 + 10, (ImageCache.screenHeight - 44) / 2 + 7, 20);
                    graphics.drawString("游戏结束", (ImageCache.screenWidth - 90) / 2 + 10, (ImageCache.screenHeight - 44) / 2 + 25, 20);
                    break;
                case 9:
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException ignored) {
                    }

                    Registry.getStage(Registry.getPlayer(1).stageIndex).paintLevel(graphics);
                    graphics.setColor(-2144456302);
                    graphics.fillRect((ImageCache.screenWidth - 90) / 2 - 15, ImageCache.screenHeight / 2 - 30, 121, 28);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect((ImageCache.screenWidth - 90) / 2 - 13, ImageCache.screenHeight / 2 - 28, 116, 23);
                    graphics.drawString("等级为：" + Registry.getPlayer(1).level, (ImageCache.screenWidth - 90) / 2, ImageCache.screenHeight / 2 - 25, 20);
                    graphics.setColor(-2144456302);
                    graphics.fillRect((ImageCache.screenWidth - 90) / 2 - 15, ImageCache.screenHeight / 2 + 6, 121, 28);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect((ImageCache.screenWidth - 90) / 2 - 13, ImageCache.screenHeight / 2 + 8, 116, 23);
                    // Shows the dropped item's name if collectDrops took it, otherwise a full-bag
                    // message.
                    if (gotItem) {
                        graphics.drawString("获得：" + Registry.getItem(Registry.getFoe(enemyIndex).dropItem).name, (ImageCache.screenWidth - 90) / 2, ImageCache.screenHeight / 2 + 11, 20);
                    } else {
                        graphics.drawString("物品已满", (ImageCache.screenWidth - 90) / 2, ImageCache.screenHeight / 2 + 11, 20);
                    }

                    // After the final foe the next frame shows ending page 11 instead of waiting
                    // on this screen.
                    if (enemyIndex == 9) {
                        screenMode = 11;
                    }
                    break;
                case 10:
                    graphics.setColor(-2144456302);
                    graphics.fillRect((ImageCache.screenWidth - 90) / 2 - 5, (ImageCache.screenHeight - 22) / 2, 92, 28);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect((ImageCache.screenWidth - 90) / 2 - 3, (ImageCache.screenHeight - 22) / 2 + 2, 87, 23);
                    graphics.drawString("逃跑不成功", (ImageCache.screenWidth - 90) / 2, (ImageCache.screenHeight - 22) / 2 + 5, 20);
                    break;
                case 11:
                    graphics.setColor(3027346);
                    graphics.fillRect(0, 0, ImageCache.screenWidth, ImageCache.screenHeight);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect(2, 2, ImageCache.screenWidth - 5, ImageCache.screenHeight - 5);
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("丹柯终于打死了", 10, 5, 20);
                    graphics.drawString("我的神秘力量也", 10, 21, 20);
                    graphics.drawString("消失了，可我的爱", 10, 37, 20);
                    graphics.drawString("人也永远回不来", 10, 53, 20);
                    graphics.drawString("了，我将用我一生", 10, 69, 20);
                    graphics.drawString("的时间来守护你", 10, 90, 20);
                    graphics.drawString("v", 118, 110, 20);
                    // From now on DOWN and UP switch between pages 13 and 11 until startBattle
                    // clears the flag.
                    badEndingShown = true;
                    break;
                case 12:
                    graphics.setColor(3027346);
                    graphics.fillRect(0, 0, ImageCache.screenWidth, ImageCache.screenHeight);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect(2, 2, ImageCache.screenWidth - 5, ImageCache.screenHeight - 5);
                    graphics.drawString("后    语", ImageCache.screenWidth / 2 - 20, 5, 20);
                    graphics.drawString("天空中洒下了丝", 10, 21, 20);
                    graphics.drawString("丝细雨，那是达美", 10, 37, 20);
                    graphics.drawString("的眼泪。达美不", 10, 53, 20);
                    graphics.drawString("可能见到他心爱", 10, 69, 20);
                    graphics.drawString("的人，但是他是不", 10, 90, 20);
                    graphics.drawString("v", 118, 110, 20);
                    goodEndingShown = true;
                    break;
                // Second page of the final-victory ending, which selectOption's victory step also
                // shows while returning the title code.
                case 13:
                    graphics.setColor(3027346);
                    graphics.fillRect(0, 0, ImageCache.screenWidth, ImageCache.screenHeight);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect(2, 2, ImageCache.screenWidth - 5, ImageCache.screenHeight - 5);
                    graphics.drawString("的灵魂，来惩罚我", 10, 5, 20);
                    graphics.drawString("对你的疏忽。", 10, 21, 20);
                    graphics.drawString("确定", 90, ImageCache.screenHeight - 23, 20);
                   
                    break;
                // Second page of the defeat ending, reached by ACTION from page 12 or by DOWN
                // while goodEndingShown is set.
                case 14:
                    graphics.setColor(3027346);
                    graphics.fillRect(0, 0, ImageCache.screenWidth, ImageCache.screenHeight);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect(2, 2, ImageCache.screenWidth - 5, ImageCache.screenHeight - 5);
                    graphics.drawString("会放弃对他爱的", 10, 5, 20);
                    graphics.drawString("执着的。", 10, 22, 20);
                    graphics.drawString("确定", 90, ImageCache.screenHeight - 23, 20);
                    
                    break;
            }
        }

    }
}
