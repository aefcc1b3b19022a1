/*
 * Walks the title menu by key presses: loading with and without a saved game, the sound toggle in
 * state 8, and the help and about pages. Each test starts with Phone.toTitleMenu, which resets the
 * player, as the money being back at 100 shows.
 */
package mivozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleMenuTest {

    @Test
    public void loadShowsNoRecordUntilASavedGameIsThere() {
        Phone.toTitleMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        // With no save, the load entry shows state 7, and BACK returns to the menu in state 1.
        assertEquals(7, Phone.title().state);
        Phone.press(Phone.BACK);
        assertEquals(1, Phone.title().state);

        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        Phone.player().money = 321;
        Phone.player().stageIndex = 2;
        Phone.player().entryPoint = 1;
        // Saving after changing money, stage and entry point lets the later load restore them.
        // Entry point 1 of stage 2 puts the hero at y 24.
        assertTrue(HolySword.saveData());

        Phone.toTitleMenu();
        assertEquals(100, Phone.player().money);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(300, Phone.state());
        assertEquals(321, Phone.player().money);
        assertEquals(2, Phone.stage().levelId);
        assertEquals(24, Phone.stage().hero.posY);
    }

    @Test
    public void soundSettingTurnsTheSoundOffAndOn() {
        Phone.toTitleMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(8, Phone.title().state);
        Phone.press(Phone.SELECT);
        assertFalse(Phone.midlet.soundOn);
        Phone.press(Phone.SELECT);
        assertTrue(Phone.midlet.soundOn);
        Phone.press(Phone.BACK);
        assertEquals(1, Phone.title().state);
    }

    @Test
    public void helpAndAboutPagesTurnAndLeadBack() {
        Phone.toTitleMenu();
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
        // DOWN pages through help in this order, and UP goes one page back, from 6 to 12.
        int[] helpPages = {4, 5, 10, 11, 12, 6};
        for (int i = 1; i < helpPages.length; i++) {
            assertEquals(helpPages[i - 1], Phone.title().state);
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.UP);
        assertEquals(12, Phone.title().state);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.BACK);
        assertEquals(1, Phone.title().state);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(2, Phone.title().state);
        // On the first about page BACK does nothing. Only from page 3, reached by DOWN, does it
        // lead back to the menu.
        Phone.press(Phone.BACK);
        assertEquals(2, Phone.title().state);
        Phone.press(Phone.DOWN);
        assertEquals(3, Phone.title().state);
        Phone.press(Phone.BACK);
        assertEquals(1, Phone.title().state);
    }
}
