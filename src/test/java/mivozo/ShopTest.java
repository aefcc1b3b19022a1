/*
 * Drives the shop through Phone key presses. enterShop starts a new game, places the hero at the
 * shop door and presses UP, which must switch the state to 400. The tests check buying, selling at
 * half price, and the refusals on a full bag or too little money. They also check that leaving
 * puts the game back in the map state 300.
 */
package mivozo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ShopTest {

    /**
     * A new game, the hero at the shop door and up into it.
     */
    private static ShopMenu enterShop() {
        Phone.newGame();
        Phone.stage().clearMovers();
        Phone.stage().hero.setPosition(72, 96);
        Phone.stage().hero.applyDirection(0);
        Phone.press(Phone.UP);
        assertEquals(400, Phone.state());
        return Registry.getShop(1);
    }

    @Test
    public void shopBuysAndSellsAtHalfPrice() {
        ShopMenu shop = enterShop();
        // The first SELECT buys. The two DOWN presses pick a stock line that costs 80 and adds
        // item 3 to bag slot 1, next to the starting item in slot 0.
        Phone.press(Phone.SELECT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        assertEquals(100 - 80, Phone.player().money);
        assertArrayEquals(new byte[] {1, 3, 0, 0, 0, 0, 0, 0, 0}, Phone.player().items);
        // After the purchase the shop's gold matches the player's remaining money.
        assertEquals(20, shop.gold);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.BACK);
        assertEquals(300, Phone.state());

        Phone.press(Phone.UP);
        assertEquals(400, Phone.state());
        // After coming back in, DOWN then SELECT opens selling. The next DOWN picks slot 1, the
        // item just bought.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        // Selling returns half the price, 80 / 2 = 40, on top of the 20 that was left.
        assertEquals(20 + 80 / 2, Phone.player().money);
        assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0}, Phone.player().items);
        Phone.press(Phone.BACK);
        assertEquals(300, Phone.state());
    }

    @Test
    public void aFullBagOrTooLittleMoneyRefusesThePurchase() {
        ShopMenu shop = enterShop();
        byte[] full = {1, 1, 1, 1, 1, 1, 1, 1, 1};
        Phone.player().items = full.clone();
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        // With all nine slots taken, the purchase stops at screen 3 with the full-bag message, and
        // neither money nor bag changes. collectDrops is refused as well.
        assertEquals(3, shop.screenState);
        assertEquals("装备已满", Phone.get(shop, "message"));
        assertEquals(100, Phone.player().money);
        assertArrayEquals(full, Phone.player().items);
        assertFalse(Phone.player().collectDrops(2, 0));
        // Dismissing the message leaves the shop for the map, so UP is needed to enter again.
        Phone.press(Phone.SELECT);
        assertEquals(300, Phone.state());

        Phone.player().items = new byte[9];
        Phone.player().money = 10;
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        assertEquals("金币不足", Phone.get(shop, "message"));
        assertEquals(10, Phone.player().money);
        assertArrayEquals(new byte[9], Phone.player().items);
        Phone.press(Phone.BACK);
        assertEquals(300, Phone.state());
    }
}
