package mivozo;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test JVM on MicroEmulator's J2SE device without a window, with its
 * record stores in memory, and drives the GameCanvas tick by tick the way its own loop does.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, BACK = -7, ANY = '1';
    static final HolySword midlet;
    static final GameCanvas canvas;
    static final Image screen;
    static final Graphics g;

    static {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "128", "128", "mivozo.HolySword"});
        midlet = HolySword.getInstance();
        canvas = (GameCanvas) waitFor(() -> Display.getDisplay(midlet).getCurrent());
        screen = Image.createImage(128, 128);
        g = screen.getGraphics();
    }

    interface Probe {
        Object get();
    }

    static Object waitFor(Probe probe) {
        for (int i = 0; i < 400; i++) {
            Object value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Stops the canvas's own loop, so the test runs the ticks.
     */
    static void stopLoop() {
        Thread loop = canvas.thread;
        canvas.stopThread();
        if (loop != null) {
            try {
                synchronized (canvas) {
                    canvas.notifyAll();
                }
                loop.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * One pass of GameCanvas.run: input, update, paint.
     */
    static void tick() {
        canvas.processInput();
        canvas.updateScreen();
        canvas.paint(g);
    }

    /**
     * A key pressed and released, then one tick.
     */
    static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        tick();
    }

    /**
     * A key held down for that many ticks.
     */
    static void hold(int key, int ticks) {
        canvas.keyPressed(key);
        for (int i = 0; i < ticks; i++) {
            tick();
        }
        canvas.keyReleased(key);
    }

    static int state() {
        return ((Integer) get(canvas, "state")).intValue();
    }

    static MenuScreen title() {
        return (MenuScreen) get(canvas, "titleScreen");
    }

    static MenuScreen2 menu() {
        return (MenuScreen2) get(canvas, "menuScreen");
    }

    static PlayerData player() {
        return Registry.getPlayer(1);
    }

    static Stage stage() {
        return Registry.getStage(player().stageIndex);
    }

    static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, int value) {
        try {
            field(owner, name).setInt(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * The title's main menu, reached the way the in-game menu's 退出 reaches it.
     */
    static void toTitleMenu() {
        stopLoop();
        title().reset();
        title().state = 1;
        canvas.resetIndices();
        set(canvas, "state", 100);
    }

    /**
     * From the title's main menu, 新的历程.
     */
    static void newGame() {
        toTitleMenu();
        press(SELECT);
    }
}
