/*
 * Plays battles through Phone. meet starts a new game in the stage that holds the chosen foe, with
 * only that foe beside the hero, and win bumps into it and ends the battle with one blow. The
 * tests then check pay and drops, a loss that ends at the title, a beaten boss that stays gone, a
 * turn that ignores keys until it ends, flight against bosses, the ending after foe 9, and the
 * battle item list. Each test starts from Phone.newGame, so none relies on another's state.
 */
package mivozo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BattleTest {

    /**
     * A new game in the foe's stage with only that foe, standing left of the hero, who faces it.
     */
    private static RandomMover meet(int foe) {
        Phone.newGame();
        // (foe + 2) / 3 + 1 sends foes 1 to 3 to stage 2, 4 to 6 to stage 3 and 7 to 9 to stage 4,
        // as in ObjectLoader's FOE_ROWS; foe 9 gives 11 / 3 + 1 = 4.
        Phone.player().stageIndex = (foe + 2) / 3 + 1;
        // One tick lets the game take up the new stageIndex before the stage is fetched.
        Phone.tick();
        Stage stage = Phone.stage();
        // Only the added foe remains, one 16 px tile left of the hero on the same row.
        stage.clearMovers();
        stage.addFoe(foe, stage.hero.posX - 16, stage.hero.posY, 2);
        stage.hero.applyDirection(6);
        for (int i = 0; i < stage.movers.length; i++) {
            // Foes are found by entityId, 700 plus their table id, so foe 1 is 701.
            if (stage.movers[i].entityId == 700 + foe) {
                return stage.movers[i];
            }
        }
        throw new AssertionError();
    }

    /**
     * Bumps into the foe and strikes it down in one blow.
     */
    private static void win(int foe) {
        Phone.press(Phone.LEFT);
        assertEquals(500, Phone.state());
        assertEquals(foe, Registry.getBattle().enemyIndex);
        // Power is raised after the battle has opened, and 5000 is far above the largest foe hp in
        // the table, 400.
        Phone.player().power = 5000;
        Phone.press(Phone.SELECT);
        Phone.tick();
    }

    @Test
    public void aWonBattlePaysAndDropsAndALostOneEndsAtTheTitle() {
        meet(1);
        win(1);
        // Foe 1 pays 15 gold and 20 exp, and drops item 1 into the first empty slot, slot 1, next
        // to the starting 小还丹.
        assertEquals(100 + 15, Phone.player().money);
        assertEquals(20, Phone.player().exp);
        assertArrayEquals(new byte[] {1, 1, 0, 0, 0, 0, 0, 0, 0}, Phone.player().items);
        Phone.press(Phone.SELECT);
        assertEquals(300, Phone.state());

        meet(1);
        Phone.press(Phone.LEFT);
        // hp is cut to 1 after the battle opens, so the foe's next blow is enough.
        Phone.player().hp = 1;
        // RIGHT picks the second command, defend, and the hero still falls.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SELECT);
        Phone.tick();
        assertTrue(Phone.player().hp <= 0);
        // The first two SELECTs leave the game in battle state 500; the third ends at the title,
        // state 100, with the title's own state at 0.
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        assertEquals(500, Phone.state());
        Phone.press(Phone.SELECT);
        assertEquals(100, Phone.state());
        assertEquals(0, Phone.title().state);
    }

    @Test
    public void aBeatenBossIsGoneForGoodAndACommonFoeComesBackElsewhere() {
        RandomMover foe = meet(1);
        win(1);
        // Arrows do nothing on the result screens.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SELECT);
        assertEquals(300, Phone.state());
        // A beaten common foe keeps its entityId and stands again on a floor tile of stage 2.
        assertEquals(701, foe.entityId);
        Level level = Registry.getLevel(2);
        assertEquals(level.floorTile, level.tiles[foe.posY / 16][foe.posX / 16]);
        // Two of the floor tiles lie under the hero, and a foe is never put back there.
        for (int i = 0; i < 2000; i++) {
            foe.placeRandomly();
            assertFalse(ImageCache.intersects(foe, Phone.stage().hero));
        }

        // Foe 3 is stage 2's boss; once beaten its entityId becomes 0 and storyProgress reaches 2.
        RandomMover boss = meet(3);
        win(3);
        Phone.press(Phone.SELECT);
        assertEquals(0, boss.entityId);
        assertEquals(2, Images.storyProgress);
        // Leaving for stage 1 and coming back brings nobody back: every mover slot in stage 2
        // still reads 0.
        Phone.player().stageIndex = 1;
        Phone.tick();
        Phone.player().stageIndex = 2;
        Phone.tick();
        for (int i = 0; i < Phone.stage().movers.length; i++) {
            assertEquals(0, Phone.stage().movers[i].entityId);
        }
    }

    @Test
    public void aTurnTakesNoCommandsUntilItEnds() {
        meet(9);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.SELECT);
        // The foe's blow has landed only after the turn's second tick.
        Phone.tick();
        Phone.tick();
        assertEquals(100 - 70, Phone.player().hp);
        // Defend, chosen before the turn ends, is not taken.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SELECT);
        Phone.tick();
        assertEquals(100 - 70, Phone.player().hp);
    }

    @Test
    public void flightNeverWorksAgainstBosses3And6And9() {
        Phone.newGame();
        BattleMenu battle = Registry.getBattle();
        // Each boss, 3, 6 and 9, is fled from ten times, and every time the battle goes on with
        // updateResult giving 500.
        for (int boss = 3; boss <= 9; boss += 3) {
            for (int i = 0; i < 10; i++) {
                battle.startBattle(boss);
                flee(battle);
                assertEquals(500, battle.updateResult());
            }
        }
        // Flight from foe 1 can fail, so up to 60 fresh battles are tried until updateResult gives
        // 300, the map.
        int result = 500;
        for (int i = 0; i < 60 && result == 500; i++) {
            battle.startBattle(1);
            flee(battle);
            result = battle.updateResult();
        }
        assertEquals(300, result);
    }

    /**
     * Three RIGHTs move to the fourth command, flight, which SELECT then takes.
     */
    private static void flee(BattleMenu battle) {
        for (int i = 0; i < 3; i++) {
            battle.handleKey(Phone.RIGHT);
        }
        battle.handleKey(Phone.SELECT);
    }

    @Test
    public void boss9EndsTheGameAndTheNextBattleForgetsTheEnding() {
        meet(9);
        win(9);
        Phone.tick();
        Phone.tick();
        // Two ticks after the blow the bad ending is on show.
        assertTrue(BattleMenu.badEndingShown);
        Phone.press(Phone.DOWN);
        BattleMenu battle = Registry.getBattle();
        // DOWN on the ending gives screenMode 13, and the SELECT after it leaves for the title
        // with storyProgress 4.
        assertEquals(13, Phone.get(battle, "screenMode"));
        Phone.press(Phone.SELECT);
        assertEquals(100, Phone.state());
        assertEquals(4, Images.storyProgress);

        // startBattle clears the ending flag, so the same DOWN now leaves screenMode at 1.
        battle.startBattle(1);
        battle.handleKey(Phone.DOWN);
        assertEquals(1, Phone.get(battle, "screenMode"));
    }

    @Test
    public void theBattleItemListReachesTheLastBagSlot() {
        meet(1);
        // Only slot 8, the last of nine, holds an item: id 2, which heals 150.
        Phone.player().items = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 2};
        Phone.press(Phone.LEFT);
        Phone.player().hp = 10;
        // Two RIGHTs reach the third command, items.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SELECT);
        // Nine DOWNs are pressed, one more than the eight steps from slot 0 to slot 8.
        for (int i = 0; i < 9; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        assertArrayEquals(new byte[9], Phone.player().items);
        // From 10 hp the 150 heal caps at maxHp 100, and the foe's blow then leaves 75.
        assertEquals(100 - 25, Phone.player().hp);
    }
}
