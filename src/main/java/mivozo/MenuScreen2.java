/*
 * Draws and drives the in-game menu over the current map scene. A main list leads to a paged
 * status view, a scrolling item list with a use-or-discard step, and a system page for the sound
 * toggle, saving and quitting. The screenTitle string is the sub-screen key, and ACTION calls
 * runCommand with that same string, so the command run is the one for the screen on show. paint
 * also sets itemCount, paged and inItemList, which later key presses use as bounds. GameCanvas
 * polls getResultCode and calls reset when leaving the menu.
 */
package mivozo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

    public class MenuScreen2 {

    /**
     * Holds the label of the sub-screen on show. paint and runCommand both branch on these
     * literals, so a new sub-screen needs its string handled in both.
     */
    public String screenTitle;
    /**
     * Set only when the main list opens a sub-screen, so BACK from 状态, 物品 or 系统 lands on it.
     */
    private String previousTitle;

    private String[] mainMenuItems = {"状态", "物品", "系统"};
    private String[] statusLabels = {"名    字:", "等    级:", "经验值:", "生命值:", "功力值:", "攻击力:", "防御力:", "金    钱:", "武    器:"};
    private String[] toggleLabels = {"[开]", "[关]"};
    private String[] systemItems = {"音效", "存      盘", "退      出"};
    private String[] itemNames = new String[9];
    private String[] itemActions = {"使用", "丢弃"};
    
    private String[] statusValues = new String[statusLabels.length + 4];

    private int resultCode;

    private int pendingValue;

    /**
     * Item list window: scrollOffset is the first of the nine inventory slots shown, and
     * selectedRow is the highlighted row of five. The chosen slot is selectedRow + scrollOffset.
     */
    private byte scrollOffset;
    private byte selectedRow;
    /**
     * cursor is 1-based and bounded by itemCount, the entry count of the list last painted.
     */
    private byte cursor;
    private byte itemCount;
    private byte page;
    private byte pageSize;
    /**
     * Indexes toggleLabels: 0 picks its first entry, 1 its second.
     */
    private byte soundState;

    private Registry gameData;

    private boolean inItemList;
    private boolean saveOk = false;
    private boolean paged;
    /**
     * Set by BACK when returning to the main list; paint then draws the scene a second time and
     * clears the flag.
     */
    private boolean needsRedraw;

    public MenuScreen2() {
        reset();
    }

    public void reset() {
        screenTitle = "菜单";

        paged = false;
        inItemList = false;

        itemCount = 3;
        page = 1;
        cursor = 1;
        pageSize = 5;

        // GameCanvas calls reset right after acting on a result. A leftover MAP or TITLE would
        // make the menu close again on its next opening.
        resultCode = 0;
        
        selectedRow = 0;
        scrollOffset = 0;
        
        //音效开关的初始状态
        if(HolySword.getInstance().soundOn)
        {
            // The sound toggle starts from the app's soundOn flag, so the label agrees with the
            // sound state on entry.
            soundState = 0;
        } else {
            soundState = 1;
        }

        // Status and item texts are rebuilt so the menu opens on player 1's current data.
        refreshStatusValues();
    }

    public void refreshStatusValues() {
            statusValues[0] = Registry.getPlayer(1).name;
            statusValues[1] = Registry.getPlayer(1).level + "";
            statusValues[2] = Registry.getPlayer(1).exp + "/" + Registry.getPlayer(1).expNext;
            statusValues[3] = Registry.getPlayer(1).hp + "/" + Registry.getPlayer(1).maxHp;
            statusValues[4] = Registry.getPlayer(1).power + "";
            statusValues[5] = Registry.getPlayer(1).getAttack() + "";
            statusValues[6] = Registry.getPlayer(1).getDefense() + "";
            statusValues[7] = Registry.getPlayer(1).money + "";
            // A weapon id of 0 in equipment[0] means no weapon, shown as ---.
            if (Registry.getPlayer(1).equipment[0] != 0) //装备武器判断
            {
                statusValues[8] = Registry.getItem(Registry.getPlayer(1).equipment[0]).name;
            } else {
                statusValues[8] = "---";
            }

            for (int i = 0; i < this.itemNames.length; i++) 
            {
                byte itemId = Registry.getPlayer(1).items[i];
                
                // Slot id 0 is empty and becomes ---, the text runCommand checks before opening
                // the use screen.
                if (itemId != 0) 
                {
                    this.itemNames[i] = Registry.getItem(itemId).name;
                } else {
                    this.itemNames[i] = "---";
                }
            }
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void handleKey(int keyCode)//key action
    {
        switch (keyCode) 
        {
            case Images.BACK:
                runCommand("返回");
                break;
            case Images.ACTION:
                // 状态 and 存盘 have no branch in runCommand, so ACTION does nothing on those screens.
                runCommand(screenTitle);
                break;                
            case Images.LEFT:
                if (cursor != 1) {
                    cursor--;
                }
                break;

            case Images.RIGHT:
                if (cursor != itemCount) {
                    cursor++;
                }
                break;                
                
            case Images.UP:
                // On a paged screen, UP turns the page instead of moving the cursor.
                if (paged) {
                    if (page > 1) {
                        page--;
                    }
                } else if (cursor != 1) {
                    cursor--;
                }
                if (inItemList) {
                    // The row moves first, and the window scrolls only when the row would go above
                    // the top: row 0 with offset 3 becomes row 0 with offset 2.
                    if (scrollOffset > 0 || selectedRow > 0) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            scrollOffset--;
                            selectedRow = 0;
                        }
                    }
                }
                
                break;
            case Images.DOWN:
                if (paged) {
                    // Page count is the ceiling of itemCount / pageSize. For 9 status lines, 9 % 5
                    // is 4, so there are 9 / 5 + 1 = 2 pages, and DOWN stops on page 2.
                    if (page < (itemCount % pageSize != 0 ? itemCount / pageSize + 1 : itemCount / pageSize)) {
                        page++;
                    }
                } else if (cursor != itemCount) {
                    cursor++;
                }
                if (inItemList) {
                    // The bound is 9 - 4 = 5, so from row 4 with offset 4, one more DOWN gives row
                    // 5, moves the offset to 5 and sets the row back to 4.
                    if (scrollOffset < itemNames.length - 4) {
                        selectedRow++;
                        if (selectedRow > 4) {
                            scrollOffset++;
                            selectedRow = 4;
                        }
                    }
                }
                                
                break;                
        }
    }


    public void paint(Graphics g)  //paintMenu
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // The stage scene is drawn first on every frame, so each panel is laid over the live map.
        Registry.getStage(Registry.getPlayer(1).stageIndex).paintScene(g);
        if (screenTitle.equals("菜单")) {
            if (needsRedraw) {
                Registry.getStage(Registry.getPlayer(1).stageIndex).paintScene(g);
                needsRedraw = false;
            }
            // The panel fill colour goes through DirectGraphics.setARGBColor, which takes an alpha
            // component as well as red, green and blue, before fillRect draws on g.
            dg.setARGBColor(0x902E3192);
            g.fillRect(1, 71, 32, 55);
            g.setColor(255, 255, 255);
            g.drawRect(1 + 2, 71 + 2, 32 - 5, 55 - 5);
            itemCount = (byte) mainMenuItems.length;
            // Rows are 15 pixels apart starting at y = 77: entry 2 sits at 62 + 45 = 107. The row
            // equal to cursor - 1 is highlighted.
            for (int mainIndex = 0; mainIndex < mainMenuItems.length; mainIndex++) {
                if (mainIndex == cursor - 1) {
                    g.setColor(214, 246, 64);
                } else {
                    g.setColor(255, 255, 255);
                }
                g.drawString(mainMenuItems[mainIndex], 1 + 4, 62 + (mainIndex + 1) * 15, 0);
            }

            paged = false;
        } //状态
        else if (screenTitle.equals("状态")) {
            itemCount = (byte) statusLabels.length;
            dg.setARGBColor(0x902E3192);
            g.fillRect(9, 14, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(9 + 2, 14 + 2, 110 - 5, 100 - 5);
            // Shows indices page * 5 - 5 up to page * 5, capped at the 9 labels: page 1 gives 0 to
            // 4, and page 2 gives 5 to 8.
            for (int statusIndex = (page * pageSize - pageSize); statusIndex < ((page * pageSize) > statusLabels.length ? statusLabels.length : page * pageSize); statusIndex++) {
                g.setColor(255, 255, 255);
                // The row within the page is statusIndex modulo pageSize, written out: index 7
                // gives 7 - 5 * 1 = 2, drawn at y = 22 + 2 * 16 = 54.
                g.drawString(statusLabels[statusIndex], 14, 22 + (statusIndex >= pageSize ? (statusIndex - pageSize * (statusIndex / pageSize)) : statusIndex) * 16, Graphics.LEFT | Graphics.TOP);
                g.setColor(255, 255, 255);
                g.drawString(statusValues[statusIndex], 56, 22 + (statusIndex >= pageSize ? (statusIndex - pageSize * (statusIndex / pageSize)) : statusIndex) * 16, Graphics.LEFT | Graphics.TOP);
                // The V marker shows while a later page exists, which is on page 1 of 2.
                if(page < (itemCount % pageSize != 0 ? (itemCount / pageSize + 1) : (itemCount / pageSize)))
                {
                    g.setColor(182, 219, 255);
                    g.drawString("V", 99, 99, Graphics.LEFT | Graphics.TOP);
                }
            }
            paged = true;
        } //物品
        else if (screenTitle.equals("物品")) {
            dg.setARGBColor(0x902E3192);
            g.fillRect(9, 14, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(9 + 2, 14 + 2, 110 - 5, 100 - 5);
            // Five rows are drawn starting from the slot at scrollOffset. itemCount is not set
            // here, so it keeps the value the previous screen painted.
            for (int index = 0; index < 5; index++) {
                if (index == selectedRow) {
                    g.setColor(214, 246, 64);
                    //选择标志
                    g.drawImage(Images.images[Images.loadHandImage()], 15, 22 + index * 16, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.setColor(255, 255, 255);
                }
                // With row 4 and offset 4, the last line read is index 8, the ninth and final
                // entry of itemNames.
                if(scrollOffset == 5) scrollOffset =4;
                
                g.drawString(itemNames[index + scrollOffset], 29, 22 + index * 16, Graphics.LEFT | Graphics.TOP);
                
            }

            inItemList = true;
            paged = false;
        } //系统
        else if (screenTitle.equals("系统")) //System
        {
            itemCount = (byte) systemItems.length;
            dg.setARGBColor(0x902E3192);
            g.fillRect(9, 14, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(9 + 2, 14 + 2, 110 - 5, 100 - 5);
            for (int sysIndex = 0; sysIndex < systemItems.length; sysIndex++) {
                if (sysIndex == cursor - 1) {
                    g.setColor(214, 246, 64);
                } else {
                    g.setColor(255, 255, 255);
                }

                if (sysIndex == 0) //音效项后面显示开关状态
                {
                    g.drawString(systemItems[sysIndex].concat(toggleLabels[soundState]), 24 + 15, 34 + sysIndex * 20, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawString(systemItems[sysIndex], 24 + 15, 34 + sysIndex * 20, Graphics.LEFT | Graphics.TOP);
                }
            }

            paged = false;
        } //存盘
        else if (screenTitle.equals("存盘"))
        {
            dg.setARGBColor(0x902E3192);
            g.fillRect(9, 14, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(9 + 2, 14 + 2, 110 - 5, 100 - 5);
            g.setColor(255, 255, 255);
            g.drawString("返回", 76 + 9, 80 + 14, Graphics.LEFT | Graphics.TOP);

            if (saveOk) {
                g.drawString("存盘成功!", 25 + 9, 40 + 14, Graphics.LEFT | Graphics.TOP);

            } else {
                g.drawString("存盘不成功!", 25 + 9, 40 + 14, Graphics.LEFT | Graphics.TOP);
            }
            paged = false;
        }//使用（物品）
        else if (screenTitle.equals("使用"))
        {
            itemCount = (byte)itemActions.length;
            dg.setARGBColor(0x902E3192);
            g.fillRect(9, 14, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(9 + 2, 14 + 2, 110 - 5, 100 - 5);
            
            g.drawRect(9 + 2, 14 + 2, 110 - 5, 70);//物品介绍的框架
            // The description shown is for slot selectedRow + scrollOffset, the same slot
            // runCommand later uses or removes.
            g.drawString(Registry.getItem(Registry.getPlayer(1).items[selectedRow + scrollOffset]).description, 16 + 9, 16 + 9, Graphics.LEFT | Graphics.TOP);
            for (int index = 0; index < itemActions.length; index++) 
            {
                if (index == cursor - 1) 
                {
                    g.setColor(214, 246, 64);
                    g.drawImage(Images.images[Images.loadHandImage()], 17 + index * 45, 80 + 12, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.setColor(255, 255, 255);
                }
                g.drawString(itemActions[index], 23 + index * 45 + 9, 80 + 12, Graphics.LEFT | Graphics.TOP);
            }

            paged = false;
        }
    }

    public void runCommand(String selection) {
        if (selection.equals("菜单")) {
            previousTitle = screenTitle;
            // Opens the sub-screen at cursor - 1 of the main list, so cursor 2 opens 物品. The data
            // is refreshed, and the cursor, row and offset start over.
            screenTitle = mainMenuItems[cursor - 1];
            cursor = 1;
            refreshStatusValues();
            selectedRow = 0;
            scrollOffset = 0;
        } else if (selection.equals("物品"))//物品使用
        {
            // An empty slot shows ---, so ACTION on it stays in the list.
            if (!itemNames[selectedRow + scrollOffset].equals("---")) {
                screenTitle = "使用";
                cursor = 1;
                inItemList = false;
            }
        } else if (selection.equals("使用"))
        {
            if (cursor == 1)//1:使用物品
            {
                // The item is applied before removeItem clears its slot.
                Registry.getPlayer(1).useItem(Registry.getPlayer(1).items[selectedRow + scrollOffset]);
                Registry.getPlayer(1).removeItem(selectedRow + scrollOffset);  //并在背包中消失
            } 
            else if (cursor == 2)//2:丢弃
            {
                Registry.getPlayer(1).removeItem(selectedRow + scrollOffset);  //并在背包中消失
            }
            refreshStatusValues();
            // Going through the BACK branch returns to the item list with the same row and offset.
            runCommand("返回");
        } else if (selection.equals("系统")) {
            switch (cursor) {
                case 1:
                    // Each ACTION on the sound row flips it: state 0 calls disableSound and
                    // becomes 1, and state 1 calls playAlertSound and becomes 0.
                    if (soundState == 0) {
                        HolySword.getInstance().disableSound();
                        soundState = 1;
                    } else {
                        HolySword.getInstance().playAlertSound();
                        soundState = 0;
                    }
                    break;
                case 2:

                    saveOk = HolySword.saveData();
                    screenTitle = "存盘";
                    break;
                case 3:
                    // Quitting only sets the result; GameCanvas sees TITLE, resets the title
                    // screen and clears the stage indices.
                    resultCode = Images.TITLE;
                    break;
            }
        }
        else if (selection.equals("返回")) {
            if (screenTitle.equals("菜单") || screenTitle.equals("返回")) {
                // BACK on the main list hands MAP to GameCanvas, which resets this menu and
                // returns to the map.
                resultCode = Images.MAP;
            } else if (screenTitle.equals("使用")) {
                cursor = 1;
                screenTitle = "物品";
            } else if (screenTitle.equals("存盘")) {//点击返回就成为 菜单
                screenTitle = "菜单";
                cursor = 1;
                page = 1;
                needsRedraw = true;
            } else {
                // Other sub-screens fall back to previousTitle, the main list that opened them.
                screenTitle = previousTitle;
                cursor = 1;
                page = 1;
                needsRedraw = true;
            }
        }
    }
}
