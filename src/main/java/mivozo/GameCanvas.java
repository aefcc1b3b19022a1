/*
 * Runs the game on its own thread. Each tick of the run loop reads the latest key, hands it to the
 * screen that the state field selects, lets that screen report a result code, switches state on
 * that code and then paints the active screen. Key callbacks and the loop share keyCode, keyAction
 * and keyHeld under the canvas monitor. The map stage (chosen by player 1's stageIndex), the shop
 * (chosen by selectedId) and the battle are fetched from Registry, so changing those indices
 * decides which object the next input, update and paint reach.
 */
package mivozo;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

    /**
     * Main loop and state machine. States are 100 title, 200 menu, 300 map, 400 shop and
     * 500 battle. Each tick, input is dispatched, the state is updated, and the screen is repainted.
     */
    public class GameCanvas extends FullCanvas implements Runnable {

    //当前键盘操作
    private int keyCode;

    /**
     * Direction of the last arrow press. Unlike keyCode, it survives a map tick while the key is
     * still held, which gives continuous movement.
     */
    private int keyAction;

    //当前游戏状态
    private int state;


    //线程
    public volatile Thread thread;

    private MenuScreen titleScreen;
    private MenuScreen2 menuScreen;
    /**
     * True from a key press until any key release; only the map state reads it.
     */
    private boolean keyHeld;
    /**
     * For example, command 412 gives id 12: shop 12.
     */
    private int selectedId;//命令码减去偏移后的编号

    public GameCanvas() {//构造方法
        // Canvas size is copied into the static fields of Images and ImageCache before either menu
        // object is built.
        Images.viewWidth = this.getWidth();
        Images.viewHeight = this.getHeight();
        ImageCache.screenWidth = Images.viewWidth;
        ImageCache.screenHeight = Images.viewHeight;
        
        titleScreen = new MenuScreen();        
        menuScreen = new MenuScreen2();
        
        //初始状态开始画面
        state = Images.TITLE;

        //开始线程
        startThread();
    }

    public void resetIndices() {

        // Sets the current stage's level id, the stage's levelId and player 1's id to -1, and puts
        // the entry point back to 0. stageIndex itself is not changed, so the stage being left is
        // the one reset.
        Registry.getLevel(Registry.getPlayer(1).stageIndex).id = -1;
        Registry.getStage(Registry.getPlayer(1).stageIndex).levelId = -1;
        Registry.getPlayer(1).id = -1;
        Registry.getPlayer(1).entryPoint = 0;
    }

    //开始线程
    public void startThread() {
        if (thread == null) {
            thread = new Thread(this);
        }
        thread.start();
    }

    public void hideNotify() {
        // The app is paused whenever the canvas is hidden.
        HolySword.getInstance().pauseApp();
    }

    //停止线程
    public void stopThread() {
        if (thread != null) {
            // Dropping the reference is enough to stop the loop: run compares this field with its
            // own thread on each pass and returns once they differ.
            thread = null;
        }
    }

    //重启线程
    public void resumeThread() {
        if (thread == null) {
            thread = new Thread(this);
        }
        thread.start();
    }

    //键盘事件

    public synchronized void keyPressed(int code)
    {
        // Codes -1 to -4 map to the four directions and also set keyAction. Codes -5, -6 and key 5
        // give ACTION, -7 gives BACK, and the listed numeric keys, star, pound and -10 give OTHER.
        // Any other code leaves keyCode as it was but still sets keyHeld below.
        switch (code) {
            case -10:
            case Canvas.KEY_POUND:
            case Canvas.KEY_STAR:
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
                keyCode = Images.OTHER;
                break;
            case -7://右软键
                keyCode = Images.BACK;
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                keyCode = Images.ACTION;
                break;
            case -4:
                keyAction = Images.RIGHT;
                keyCode = Images.RIGHT;
                break;
            case -3:
                keyAction = Images.LEFT;
                keyCode = Images.LEFT;
                break;
            case -2:
                keyAction = Images.DOWN;
                keyCode = Images.DOWN;
                break;
            case -1:
                keyAction = Images.UP;
                keyCode = Images.UP;
                break;
        }
        keyHeld = true;
    }

    public void keyReleased(int code) {
        keyHeld = false;
    }

    //分发键盘事件
    // Synchronized with keyPressed, so a press between reading keyCode and clearing it waits for
    // the next tick instead of being wiped.
    public synchronized void processInput() {
        switch (state) {
            case Images.TITLE:
                titleScreen.setKeyAction(keyCode);
                keyCode = 0;
                keyAction = 0;
                break;

            case Images.MENU:
                menuScreen.handleKey(keyCode);
                keyCode = 0;
                keyAction = 0;
                break;

            // In the map, keyCode is consumed each tick, but keyAction is kept until keyReleased
            // has cleared keyHeld. The stage therefore receives the direction on every tick the
            // key stays down.
            case Images.MAP:

                Registry.getStage(Registry.getPlayer(1).stageIndex).setInput(keyCode, keyAction);
                keyCode = 0;
                if (!keyHeld) {
                    keyAction = 0;//按键松开后才清除方向
                }
                break;

            case Images.SHOP:
                Registry.getShop(selectedId).setKeyCode(keyCode);
                keyCode = 0;
                keyAction = 0;
                break;

            case Images.BATTLE:
                Registry.getBattle().handleKey(keyCode);
                keyCode = 0;
                keyAction = 0;
                break;


        }

    }

    public void updateScreen() {
        switch (state) {
            //开始画面
            case Images.TITLE:
                // Only MAP and EXIT results change anything here; any other result leaves the
                // title screen running.
                int titleResult = titleScreen.updateResult();
                if (titleResult == Images.MAP)
                {
                    menuScreen.reset();
                    titleScreen.state = 0;
                    state = Images.MAP;
                    // Recurses once, so the new map state runs its first update in the same tick
                    // instead of after the next pause.
                    updateScreen();
                } else if (titleResult == Images.EXIT) {
                    HolySword.getInstance().exitApp();
                }
                break;
            case Images.MENU:
                int menuResult = menuScreen.getResultCode();
                if (menuResult == Images.MAP) {
                    menuScreen.reset();
                    state = Images.MAP;
                }
                if (menuResult == Images.TITLE) {
                    titleScreen.reset();
                    titleScreen.state = 1;
                    // Returning to the title from the menu clears the stage and player indices, as
                    // a TITLE result from the battle does below.
                    resetIndices();
                    state = Images.TITLE;
                }
                break;


            case Images.MAP:
                // The command is read as an offset from several base codes, each checked in its
                // own if. A value from 1 to 99 above a base selects that action.
                int command = Registry.getStage(Registry.getPlayer(1).stageIndex).chooseAction();

                //切换场景
                if (command - Images.MAP > 0 && command - Images.MAP < 100) {
                    // The tens digit gives the stage and the units digit the entry point: an
                    // offset of 23 moves player 1 to stage 2 at entry point 3.
                    Registry.getPlayer(1).stageIndex = ((command - Images.MAP) / 10);
                    Registry.getPlayer(1).entryPoint = ((command - Images.MAP) % 10);
                }
                //选择对话框
                if (command - Images.PERSON > 0 && command - Images.PERSON < 100) {
                    this.selectedId = (command - Images.PERSON);
                    // setDialog goes to the stage at player 1's stageIndex as it stands after the
                    // scene-change block above.
                    Registry.getStage(Registry.getPlayer(1).stageIndex).setDialog(selectedId);
                }
                if (command - Images.SHOP > 0 && command - Images.SHOP < 100) 
                {
                    selectedId = (command - Images.SHOP);
                    state = Images.SHOP;
                }
                if (command - Images.FOE > 0 && command - Images.FOE < 100) 
                {
                    selectedId = (command - Images.FOE);
                    // The battle is prepared with the foe id before the state changes, so the
                    // first battle tick and paint find it set up.
                    Registry.getBattle().startBattle(selectedId);
                    state = Images.BATTLE;
                }
                //菜单
                if (command == Images.MENU) 
                {
                    state = Images.MENU;
                }
                
                break;

            case Images.SHOP:
                if (Registry.getShop(selectedId).update() == Images.MAP) {
                    // Clearing the result keeps the shop from ending again straight away on its
                    // next entry.
                    Registry.getShop(selectedId).exitCode = 0;
                    state = Images.MAP;
                }
                break;

            case Images.BATTLE:
                int battleResult = Registry.getBattle().updateResult();
                if (battleResult == Images.MAP) {
                    state = Images.MAP;
                } else if (battleResult == Images.TITLE) {
                    titleScreen.reset();
                    titleScreen.state = 0;
                    resetIndices();
                    state = Images.TITLE;
                }
                break;

        }
    }
    //画面

    public void paint(Graphics g) {

        // The font is reset on every paint, so each screen starts drawing from the same small bold
        // proportional font.
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        switch (state) {
            case Images.TITLE:
                titleScreen.paint(g);
                break;
            case Images.MENU:
                menuScreen.paint(g);
                break;
            case Images.MAP:
                Registry.getStage(Registry.getPlayer(1).stageIndex).paintScene(g);
                break;
            case Images.SHOP:
                Registry.getShop(selectedId).paint(g);
                break;
            case Images.BATTLE:
                Registry.getBattle().render(g);
                break;

        }
    }

    public void run() 
    {

        Thread thisThread = Thread.currentThread();

        while (thisThread == thread) {

            processInput();//分发键盘事件
            updateScreen();
            repaint();
            // serviceRepaints blocks until paint has run, so a frame is drawn in full before the
            // next input and update pass.
            serviceRepaints();
            System.gc();


            try {
                // wait releases the canvas monitor during the 100 ms pause, which lets the
                // synchronized keyPressed run. A tick therefore lasts about 100 ms plus its own
                // work.
                synchronized (this) {
                    this.wait(100);
                }
            } catch (InterruptedException e)
            {
                // An interrupt only ends the pause early; the error is printed and the loop goes
                // on.
                System.err.println(e);
            }

        }
    }
}
