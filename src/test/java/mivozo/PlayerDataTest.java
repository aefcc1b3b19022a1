/*
 * Checks PlayerData as ObjectLoader fills it for object 1: level-ups from experience, using items
 * to equip and heal, and the save round trip through toBytes and fromBytes. Each test starts from
 * newPlayer, so every expected number follows from that starting state.
 */
package mivozo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayerDataTest {

    private static PlayerData newPlayer() {
        PlayerData player = new PlayerData();
        new ObjectLoader().load(1, player);
        return player;
    }

    @Test
    public void reachingExpNextLevelsUpWithFullHpAndCarriesTheRestOver() {
        PlayerData player = newPlayer();
        player.hp = 10;
        // The first threshold is 50, so 49 points leave the player at level 1 and the one more
        // point crosses it.
        player.addExp(49);
        assertEquals(1, player.level);
        player.addExp(1);
        assertEquals(2, player.level);
        assertEquals(0, player.exp);
        assertEquals(100, player.expNext);
        assertEquals(120, player.maxHp);
        assertEquals(120, player.hp);
        assertEquals(15, player.power);
        assertEquals(10, player.getDefense());
        // Level 2 needs 100, which leaves 160. Ending at level 4 with 10 spare means level 3 took
        // 150, so one call carries over several levels.
        player.addExp(260);
        assertEquals(4, player.level);
        assertEquals(10, player.exp);
    }

    @Test
    public void aWeaponIsEquippedAndAPotionHealsUpToMaxHp() {
        PlayerData player = newPlayer();
        // Item 3 goes into weapon slot 0 and adds 10 to the base attack of 10. Item 4 then
        // replaces it rather than stacking, which gives 35.
        player.useItem(3);
        assertEquals(3, player.equipment[0]);
        assertEquals(10 + 10, player.getAttack());
        player.useItem(4);
        assertEquals(10 + 25, player.getAttack());
        player.hp = 90;
        player.useItem(1);
        assertEquals(100, player.hp);
    }

    @Test
    public void savedBytesBringEverythingButTheIdBack() throws Exception {
        PlayerData player = newPlayer();
        // The 70 points pass the threshold of 50, which leaves level 2 with 20. The 33 gold is
        // added to a starting 100.
        player.addExp(70);
        player.addGold(33);
        player.hp = 7;
        player.equipment[0] = 4;
        player.collectDrops(6, 4);
        player.stageIndex = 3;
        player.entryPoint = 1;
        PlayerData loaded = new PlayerData();
        loaded.fromBytes(player.toBytes());
        // The id comes back as 0, so it is not part of the saved bytes.
        assertEquals(0, loaded.id);
        assertEquals("达美", loaded.name);
        assertEquals(2, loaded.level);
        assertEquals(20, loaded.exp);
        assertEquals(100, loaded.expNext);
        assertEquals(7, loaded.hp);
        assertEquals(120, loaded.maxHp);
        assertEquals(15, loaded.power);
        assertEquals(133, loaded.money);
        assertEquals(3, loaded.stageIndex);
        assertEquals(1, loaded.entryPoint);
        assertArrayEquals(new byte[] {4}, loaded.equipment);
        assertArrayEquals(new byte[] {1, 0, 0, 0, 6, 0, 0, 0, 0}, loaded.items);
        assertArrayEquals(player.frames, loaded.frames);
    }
}
