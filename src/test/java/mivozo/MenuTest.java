/*
 * Walks the in-game menu: the status screen and its second page, using the bag's 小还丹, saving to
 * the record store data, and quitting to the title. It then checks that a new game from the title
 * starts over.
 */
package mivozo;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest {

    @Test
    public void menuShowsStatusUsesAnItemSavesAndQuits() throws Exception {
        Phone.newGame();
        Phone.player().hp = 40;
        Phone.press(Phone.SELECT);
        // SELECT on the map opens the menu, state 200.
        assertEquals(200, Phone.state());
        MenuScreen2 menu = Phone.menu();

        Phone.press(Phone.SELECT);
        assertEquals("状态", menu.screenTitle);
        Phone.press(Phone.DOWN);
        assertEquals((byte) 2, Phone.get(menu, "page"));
        Phone.press(Phone.BACK);

        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SELECT);
        assertEquals("物品", menu.screenTitle);
        Phone.press(Phone.SELECT);
        // Two SELECTs pick slot 0, the starting 小还丹, and use it: hp goes from 40 to 90, the slot
        // is emptied and the item list stays shown.
        Phone.press(Phone.SELECT);
        assertEquals(40 + 50, Phone.player().hp);
        assertEquals(0, Phone.player().items[0]);
        assertEquals("物品", menu.screenTitle);
        Phone.press(Phone.BACK);

        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.DOWN);
        // DOWN then SELECT picks save, which writes record 1.
        Phone.press(Phone.SELECT);
        assertEquals("存盘", menu.screenTitle);
        assertEquals(true, Phone.get(menu, "saveOk"));
        RecordStore store = RecordStore.openRecordStore("data", false);
        PlayerData saved = new PlayerData();
        // fromBytes reads back the fields in the order toBytes wrote them.
        saved.fromBytes(store.getRecord(1));
        store.closeRecordStore();
        assertEquals(90, saved.hp);

        Phone.press(Phone.BACK);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // Two DOWNs reach quit, which returns to the title's main menu, title state 1.
        Phone.press(Phone.SELECT);
        assertEquals(100, Phone.state());
        assertEquals(1, Phone.title().state);

        Phone.press(Phone.SELECT);
        assertEquals(300, Phone.state());
        // The new game starts at 100 hp again, not at the saved 90.
        assertEquals(100, Phone.player().hp);
    }
}
