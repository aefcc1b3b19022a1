/*
 * Runs the canvas loop from launch. The title moves from state -1 to 0 as the two logo images get
 * loaded, and a key press and release take it to the menu in state 1. There, six DOWN presses
 * leave selectedItem at 6.
 */
package mivozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void launchShowsBothLogosThenTheTitleAndAKeyOpensTheSixEntryMenu() {
        // The canvas's own loop runs, as on the phone.
        MenuScreen title = Phone.title();
        Phone.waitFor(() -> title.state == -1);
        assertNotEquals(-1, Images.logo2Image);
        Phone.waitFor(() -> title.state == 0);
        assertNotEquals(-1, Images.logo1Image);
        Phone.canvas.keyPressed(Phone.ANY);
        Phone.canvas.keyReleased(Phone.ANY);
        Phone.waitFor(() -> title.state == 1);
        Phone.stopLoop();
        for (int i = 0; i < 6; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(6, title.selectedItem);
        assertEquals(100, Phone.state());
    }
}
