/*
 * Five DOWNs and SELECT on the title's main menu bring title state 9; the next SELECT ends the
 * MIDlet, after which MicroEmulator holds no context for it.
 */
package mivozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitShowsTheThanksPageThenEndsTheMidlet() {
        Phone.toTitleMenu();
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
        assertEquals(9, Phone.title().state);
        Phone.press(Phone.SELECT);
        assertNull(MIDletBridge.getMIDletContext(Phone.midlet));
    }
}
