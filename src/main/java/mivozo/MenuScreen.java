/*
 * Runs the game's start-up and main-menu flow as a small state machine kept in the int field
 * state. The caller stores a key with setKeyAction, then calls updateResult. That call runs update
 * and returns resultCode, which stays 0 until the player starts a new game, loads a save or
 * confirms exit. paint draws whatever screen matches the current state: two timed splash images,
 * the title prompt, the menu list, or one of the text pages (about, help, sound settings, no-save
 * notice, exit). Both update and paint read state, selectedItem and soundIndex, and the HolySword
 * singleton supplies sound flags and saved data.
 */
package mivozo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class MenuScreen {

    /**
     * Order matters: selectedItem n refers to menuItems[n - 1], and the ACTION switch in update
     * hard-codes cases 1 to 6 in this same order, so reordering or adding items means changing
     * both.
     */
    private String menuItems[] = {"新的历程", "旧的回忆", "系统设置", "游戏帮助", "关于游戏", "退出游戏"};
    /**
     * Indexed by soundIndex, which is only ever assigned 0 or 1.
     */
    private String toggleLabels[] = {"[开]", "[关]"};
    /**
     * -2 and -1 are timed splash screens, 0 is the press-any-key title, 1 is the main menu, and 2
     * to 12 are full-screen pages; update and paint both switch on this value.
     */
    public int state;
    /**
     * 1-based menu cursor, kept within 1..menuItems.length by update.
     */
    public int selectedItem;
    /**
     * update reads this value but never clears it, so each call acts on whatever was last stored;
     * on the title screen 0 counts as no key.
     */
    public int keyAction;
    /**
     * Callers see this only through updateResult.
     */
    private int resultCode;
    private byte soundIndex;
    /**
     * Counter for the blinking title prompt; paint advances it, not update.
     */
    private byte blinkFrame;

    public MenuScreen() {
        // reset reads the HolySword singleton, so that instance must exist before a MenuScreen is
        // built.
        reset();
    }

    /**
     * Restarts at the first splash with the cursor on the first item. Also clears resultCode, so
     * no earlier start or exit request is reported again.
     */
    public void reset() {
        this.state = -2;
        this.selectedItem = 1;
        this.resultCode = 0;
        // soundOn true selects label 0 and false selects label 1.
        if (HolySword.getInstance().soundOn) {
            this.soundIndex = 0;
        } else {
            this.soundIndex = 1;
        }
    }

    /**
     * Takes one step of the state machine using keyAction. Each branch reacts only to the keys it
     * lists, so any other key leaves the state unchanged.
     */
    public void update() {
        if (this.state == -2) {
            // The sleep blocks the calling thread for 1.5 s, whatever key is held. An interrupt is
            // swallowed and the state still advances.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            this.state = -1;
        } else if (this.state == -1) {
            // The second splash blocks for 2 s in the same way before the title appears.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            this.state = 0;
            // Overrides the value reset took from soundOn. Unless soundWasOn is set, the first
            // label is selected.
            if (!HolySword.getInstance().soundWasOn) {
                this.soundIndex = 0;
            }
        } else if (this.keyAction != 0 && this.state == 0) {
            this.state = 1;
        } else if (this.state == 1) {
            switch (this.keyAction) {
                case Images.DOWN:
                    // No wraparound: with six items, DOWN on item 6 leaves it at 6.
                    if (this.selectedItem != this.menuItems.length) {
                        this.selectedItem++;
                        return;
                    }
                    return;
                case Images.UP:
                    // UP on item 1 likewise stays at 1.
                    if (this.selectedItem != 1) {
                        this.selectedItem--;
                        return;
                    }
                    return;
                case Images.ACTION:
                    // The case numbers follow menuItems order and start at 1.
                    switch (this.selectedItem) {
                        case 1:
                            // A non-zero resultCode is what updateResult reports. New game and a
                            // successful load set 300, exit sets 900. Only reset sets it back to
                            // 0.
                            this.resultCode = Images.MAP;
                            // Only the new-game path sets storyProgress here; the load path does
                            // not touch it.
                            Images.storyProgress = -1;
                            return;
                        case 2:
                            // If loadData succeeds, the result matches a new game. If it fails,
                            // state 7 shows a notice, and BACK there returns to the menu.
                            if (HolySword.getInstance().loadData()) {
                                this.resultCode = Images.MAP;
                                return;
                            }
                            this.state = 7;
                            return;
                        case 3:
                            this.state = 8;
                            return;
                        case 4:
                            this.state = 4;
                            return;
                        case 5:
                            this.state = 2;
                            return;
                        case 6:
                            this.state = 9;
                            return;
                        default:
                            return;
                    }
                default:
                    return;
            }
        } else if (this.state == 2) {
            switch (this.keyAction) {
                case Images.DOWN:
                    this.state = 3;
                    break;
            }
        } else if (this.state == 3) {
            switch (this.keyAction) {
                case Images.UP:
                    this.state = 2;
                    break;
                case Images.BACK:
                    // selectedItem is left unchanged, so the cursor is still on the item that
                    // opened this page.
                    this.state = 1;
                    break;
            }
        } else if (this.state == 4) {
            switch (this.keyAction) {
                case Images.DOWN:
                    this.state = 5;
                    return;
                default:
                    return;
            }
        } else if (this.state == 5) {
            switch (this.keyAction) {
                case Images.UP:
                    this.state = 4;
                    return;
                case Images.DOWN:
                    this.state = 10;
                    return;
                default:
                    return;
            }
        } else if (this.state == 10) {
            switch (this.keyAction) {
                case Images.UP:
                    this.state = 5;
                    return;
                case Images.DOWN:
                    this.state = 11;
                    return;
                default:
                    return;
            }
        } else if (this.state == 11) {
            switch (this.keyAction) {
                case Images.UP:
                    this.state = 10;
                    return;
                case Images.DOWN:
                    this.state = 12;
                    return;
                default:
                    return;
            }
        } else if (this.state == 12) {
            switch (this.keyAction) {
                case Images.UP:
                    this.state = 11;
                    return;
                case Images.DOWN:
                    this.state = 6;
                    return;
                default:
                    return;
            }
        } else if (this.state == 6) {
            switch (this.keyAction) {
                case Images.UP:
                    this.state = 12;
                    // This break ends the last matching branch, so it has the same effect as the
                    // returns used elsewhere.
                    break;
                case Images.BACK:
                    this.state = 1;
                    return;
                default:
                    return;
            }
        } else if (this.state == 7) {
            switch (this.keyAction) {
                case Images.BACK:
                    this.state = 1;
                    break;
            }
        } else if (this.state == 8) {
            switch (this.keyAction) {
                case Images.ACTION:
                    // Flips the label. Going from 0 to 1 calls disableSound, and going from 1 to
                    // 0 calls playAlertSound.
                    if (this.soundIndex == 0) {
                        HolySword.getInstance().disableSound();
                        this.soundIndex = 1;
                        return;
                    }
                    HolySword.getInstance().playAlertSound();
                    this.soundIndex = 0;
                    return;
                case Images.BACK:
                    this.state = 1;
                    return;
                default:
                    return;
            }
        } else if (this.state == 9 && this.keyAction == Images.ACTION) {
            this.resultCode = Images.EXIT;
        }
    }

    /**
     * Stores the key for the next update; call it before updateResult.
     */
    public void setKeyAction(int keyAction) {
        this.keyAction = keyAction;
    }

    /**
     * Runs one update step and then returns resultCode, so the caller sees any action triggered by
     * the key just handled.
     */
    public int updateResult() {
        update();
        return this.resultCode;
    }

    /**
     * Draws the screen for the current state. It never changes state, only blinkFrame.
     */
    public void paint(Graphics gfx) {
        // dg wraps gfx, so the ARGB colour set on dg is the one the following gfx.fillRect calls
        // use in states 1 to 12.
        DirectGraphics dg = DirectUtils.getDirectGraphics(gfx);
        // The background and title are drawn first for every state. Splash states then cover them
        // in white, and states 2 to 12 fill over them with the ARGB colour.
        gfx.setColor(7695925);
        gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
        // Centres the title: with a 128-wide view and a 100-wide image, x = (128 - 100) / 2 = 14.
        // Anchor 20 is TOP|LEFT, so x and y give the top-left corner.
        gfx.drawImage(Images.images[Images.loadTitleImage()], (Images.viewWidth - Images.images[Images.loadTitleImage()].getWidth()) / 2, (Images.viewHeight - Images.images[Images.loadTitleImage()].getHeight()) / 2, 20);
        switch (this.state) {
            case -2:
                gfx.setColor(255, 255, 255);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                // The splash image is centred with the same arithmetic as the title.
                gfx.drawImage(Images.images[Images.loadLogo2Image()], (Images.viewWidth - Images.images[Images.loadLogo2Image()].getWidth()) / 2, (Images.viewHeight - Images.images[Images.loadLogo2Image()].getHeight()) / 2, 20);
                return;
            case -1:
                gfx.setColor(255, 255, 255);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.drawImage(Images.images[Images.loadLogo1Image()], (Images.viewWidth - Images.images[Images.loadLogo1Image()].getWidth()) / 2, (Images.viewHeight - Images.images[Images.loadLogo1Image()].getHeight()) / 2, 20);
                return;
            case 0:
                gfx.setColor(7695925);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.drawImage(Images.images[Images.loadTitleImage()], (Images.viewWidth - Images.images[Images.loadTitleImage()].getWidth()) / 2, (Images.viewHeight - Images.images[Images.loadTitleImage()].getHeight()) / 2, 20);
                // The prompt is drawn only when blinkFrame is 0. The counter runs 0 to 5, so the
                // text shows on one paint out of six.
                if (this.blinkFrame == 0) {
                    gfx.setColor(267666500);
                    // Anchor 17 is HCENTER|TOP, so x gives the centre of the text, not its left
                    // edge.
                    gfx.drawString("按任意键进入！", Images.viewWidth / 2, Images.viewHeight - 17, 17);
                }
                // 5 wraps back to 0, so the byte never goes above 5.
                this.blinkFrame = this.blinkFrame != 5 ? (byte) (this.blinkFrame + 1) : 0;
                return;
            case 1:
                gfx.setColor(7695925);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.drawImage(Images.images[Images.loadTitleImage()], (Images.viewWidth - Images.images[Images.loadTitleImage()].getWidth()) / 2, (Images.viewHeight - Images.images[Images.loadTitleImage()].getHeight()) / 2, 20);
                // The menu panel is filled at x 10, y 5, 108 by 113 pixels, with a white outline
                // inset one pixel.
                dg.setARGBColor(-2144456302);
                gfx.fillRect(10, 5, 108, 113);
                gfx.setColor(255, 255, 255);
                gfx.drawRect(11, 6, 105, 110);
                // Row i sits at y = i * 16 + 15: the first item at 15 and the sixth at 95, all
                // inside the panel, whose bottom is at 118.
                for (int i = 0; i < this.menuItems.length; i++) {
                    // selectedItem is 1-based, so row i is highlighted when i equals selectedItem
                    // - 1. For example, selectedItem 3 highlights i = 2 at y 47 and puts the hand
                    // image at x 25 beside it.
                    if (i == this.selectedItem - 1) {
                        gfx.setColor(214, 246, 64);
                        // In MIDP an anchor of 0 is treated as TOP|LEFT.
                        gfx.drawImage(Images.images[Images.loadHandImage()], 25, (i * 16) + 15, 0);
                    } else {
                        gfx.setColor(255, 255, 255);
                    }
                    gfx.drawString(this.menuItems[i], 40, (i * 16) + 15, 0);
                }
                return;
            case 2:
                dg.setARGBColor(-1876020846);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.setColor(255, 255, 255);
                // The border is inset 2 pixels. A width of viewWidth - 5 puts its right edge at
                // viewWidth - 3.
                gfx.drawRect(2, 2, Images.viewWidth - 5, Images.viewHeight - 5);
                gfx.drawString("关于", Images.viewWidth / 2, 5, 17);
                gfx.drawString("发行：示例发行商", 5, 18, 20);
                gfx.drawString("www.publisher.example", 5, 32, 20);
                gfx.drawString("制作：示例工作室", 5, 45, 20);
                gfx.drawString("www.studio.example", 5, 58, 20);
                gfx.drawString("版本号：102_1.0", 5, 73, 20);
                gfx.drawString("监 制：张  三", 5, 88, 20);
                gfx.drawString("策 划：李  四", 5, 103, 20);
                // The centred "V" appears on pages 2, 4, 5, 10, 11 and 12, and each of those pages
                // accepts DOWN in update.
                gfx.drawString("V", Images.viewWidth / 2, 105, 17);
                return;
            case 3:
                dg.setARGBColor(-1876020846);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.setColor(255, 255, 255);
                gfx.drawRect(2, 2, Images.viewWidth - 5, Images.viewHeight - 5);
                gfx.drawString("程 序：王五", 5, 5, 20);
                gfx.drawString("美 工：赵六", 5, 20, 20);
                gfx.drawString("检 测：孙七  周八", 5, 35, 20);
                gfx.drawString("移 植：王五", 5, 50, 20);
                // The back label in the bottom-right corner appears on pages 3, 6, 7 and 8, the
                // pages whose update branch handles BACK.
                gfx.drawString("返回", Images.viewWidth - 30, Images.viewHeight - 18, 20);
                return;
            case 4:
                dg.setARGBColor(-1876020846);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.setColor(255, 255, 255);
                gfx.drawRect(2, 2, Images.viewWidth - 5, Images.viewHeight - 5);
                gfx.drawString("帮助", Images.viewWidth / 2, 5, 17);
                gfx.drawString("主人公达美是一个憨厚", 5, 20, 20);
                gfx.drawString("、真诚、勇敢痴情的男", 5, 35, 20);
                gfx.drawString("子，在他的家乡有一个", 5, 50, 20);
                gfx.drawString("从小和他青梅竹马、两", 5, 65, 20);
                gfx.drawString("小无猜的恋人。他的恋", 5, 80, 20);
                gfx.drawString("人出生时就带有一块蓝", 5, 95, 20);
                gfx.drawString("V", Images.viewWidth / 2, 110, 17);
                return;
            case 5:
                dg.setARGBColor(-1876020846);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.setColor(255, 255, 255);
                gfx.drawRect(2, 2, Images.viewWidth - 5, Images.viewHeight - 5);
                gfx.drawString("宝石，一次他和他的恋", 5, 5, 20);
                gfx.drawString("人在山上游玩，一场很", 5, 20, 20);
                gfx.drawString("很诡秘的龙卷风过后，", 5, 35, 20);
                gfx.drawString("他的恋人就无影无踪了", 5, 50, 20);
                gfx.drawString("，达美为了寻找他生命", 5, 65, 20);
                gfx.drawString("的全部，闯入了充满危", 5, 80, 20);
                gfx.drawString("险而陌生的领域展开了", 5, 95, 20);
                gfx.drawString("V", Images.viewWidth / 2, 110, 17);
                return;
            case 6:
                dg.setARGBColor(-1876020846);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.setColor(255, 255, 255);
                gfx.drawRect(2, 2, Images.viewWidth - 5, Images.viewHeight - 5);
                gfx.drawString("help@publisher.example", 5, 5, 20);
                gfx.drawString("返回", Images.viewWidth - 30, Images.viewHeight - 18, 20);
                return;
            case 7:
                dg.setARGBColor(-1876020846);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.setColor(255, 255, 255);
                gfx.drawRect(2, 2, Images.viewWidth - 5, Images.viewHeight - 5);
                gfx.drawString("没有存储记录！", 20, 20, 0);
                gfx.drawString("返回", Images.viewWidth - 30, Images.viewHeight - 18, 20);
                return;
            case 8:
                dg.setARGBColor(-1876020846);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.setColor(255, 255, 255);
                gfx.drawRect(2, 2, Images.viewWidth - 5, Images.viewHeight - 5);
                // The label comes from toggleLabels[soundIndex], so the next paint after an ACTION
                // toggle shows the new value.
                gfx.drawString("音效设置" + this.toggleLabels[this.soundIndex], 20, 10, 20);
                gfx.drawString("返回", Images.viewWidth - 30, Images.viewHeight - 18, 20);
                // The confirm label at the bottom left matches the ACTION handling for this page
                // and for page 9.
                gfx.drawString("确定", 8, Images.viewHeight - 18, 20);
                return;
            case 9:
                dg.setARGBColor(-1876020846);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.setColor(255, 255, 255);
                gfx.drawRect(2, 2, Images.viewWidth - 5, Images.viewHeight - 5);
                // Anchor 17 centres each line horizontally on viewWidth / 2.
                gfx.drawString("感谢使用示例发行商", Images.viewWidth / 2, 25, 17);
                gfx.drawString("产品，请访问", Images.viewWidth / 2, 40, 17);
                gfx.drawString("www.publisher.example", Images.viewWidth / 2, 55, 17);
                gfx.drawString("获得更多的娱乐!", Images.viewWidth / 2, 70, 17);
                gfx.drawString("确定", 8, Images.viewHeight - 18, 20);
                return;
            case 10:
                dg.setARGBColor(-1876020846);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.setColor(255, 255, 255);
                gfx.drawRect(2, 2, Images.viewWidth - 5, Images.viewHeight - 5);
                gfx.drawString("惊险刺激的拯救任务。", 5, 5, 20);
                gfx.drawString("游戏规则：", 5, 20, 20);
                gfx.drawString("达美只能在城镇里购买", 5, 35, 20);
                gfx.drawString(" 9件物品，武器只有在", 5, 50, 20);
                gfx.drawString("物品栏里才能卖掉。在", 5, 65, 20);
                gfx.drawString("完成自己的任务时会遇", 5, 80, 20);
                gfx.drawString("到怪物打败他们来增加", 5, 95, 20);
                gfx.drawString("V", Images.viewWidth / 2, 110, 17);
                return;
            case 11:
                dg.setARGBColor(-1876020846);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.setColor(255, 255, 255);
                gfx.drawRect(2, 2, Images.viewWidth - 5, Images.viewHeight - 5);
                gfx.drawString("经验，每一关的关底都", 5, 5, 20);
                gfx.drawString("有一个大怪，打死他才", 5, 20, 20);
                gfx.drawString("能过关。", 5, 35, 20);
                gfx.drawString("操作方式：", 5, 50, 20);
                gfx.drawString("方向键上、下、左、右", 5, 65, 20);
                gfx.drawString("来移动达美，红色和蓝", 5, 80, 20);
                gfx.drawString("色分别代表达美的生命", 5, 95, 20);
                gfx.drawString("V", Images.viewWidth / 2, 110, 17);
                return;
            case 12:
                dg.setARGBColor(-1876020846);
                gfx.fillRect(0, 0, Images.viewWidth, Images.viewHeight);
                gfx.setColor(255, 255, 255);
                gfx.drawRect(2, 2, Images.viewWidth - 5, Images.viewHeight - 5);
                gfx.drawString("值和经验值。数字键 5", 5, 5, 20);
                gfx.drawString("和左软键是确定键和显", 5, 20, 20);
                gfx.drawString("示菜单键，右软键是返", 5, 35, 20);
                gfx.drawString("回键。", 5, 50, 20);
                gfx.drawString("示例发行商客服电话：", 5, 65, 20);
                gfx.drawString("000-00000000", 5, 80, 20);
                gfx.drawString("客服 E-mail：", 5, 95, 20);
                gfx.drawString("V", Images.viewWidth / 2, 110, 17);
                return;
            // Any other state shows only the background and title drawn above.
            default:
                return;
        }
    }
}
