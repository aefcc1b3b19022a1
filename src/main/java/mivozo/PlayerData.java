package mivozo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The hero: stats, money, the weapon in equipment[0], a nine-slot bag where id 0 is an empty
 * slot, the stage and entry point he stands at, and his frames.
 */
public class PlayerData {
    public int id;
    public String name;
    public int level;
    public int exp;
    public int expNext;
    public int hp;
    public int maxHp;
    public int power;
    public int money;
    public byte[] equipment;
    public byte[] items;
    public int stageIndex;
    public int entryPoint;
    public byte[] frames;

    public int getAttack() {
        if (equipment[0] != 0) {
            return power + Registry.getItem(equipment[0]).attack;
        }
        return power;
    }

    public int getDefense() {
        return level * 5;
    }

    public void addGold(int gold) {
        money += gold;
    }

    /**
     * Each time exp reaches expNext the rest carries over, and the hero levels up with full hp.
     */
    public void addExp(int gained) {
        exp += gained;
        while (exp >= expNext) {
            exp -= expNext;
            level++;
            maxHp += 20;
            power += 5;
            expNext += 50;
            hp = maxHp;
        }
    }

    /**
     * A weapon takes the place of the one equipped; any other item heals up to maxHp.
     */
    public void useItem(int itemId) {
        MonsterSet item = Registry.getItem(itemId);
        if (item.attack > 0) {
            equipment[0] = (byte) itemId;
        } else {
            hp = Math.min(maxHp, hp + item.heal);
        }
    }

    public void removeItem(int slot) {
        items[slot] = 0;
    }

    /**
     * Puts the item in the first empty slot from slot from on; false when there is none.
     */
    public boolean collectDrops(int itemId, int from) {
        for (int i = from; i < items.length; i++) {
            if (items[i] == 0) {
                items[i] = (byte) itemId;
                return true;
            }
        }
        return false;
    }

    public boolean tryBuy(int itemId, int price) {
        if (money < price) {
            return false;
        }
        money -= price;
        collectDrops(itemId, 0);
        return true;
    }

    /**
     * Everything but id, in the order fromBytes reads it.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF(name);
            int[] values = {level, exp, expNext, hp, maxHp, power, money, stageIndex, entryPoint};
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i]);
            }
            byte[][] arrays = {equipment, items, frames};
            for (int i = 0; i < arrays.length; i++) {
                out.writeByte(arrays[i].length);
                out.write(arrays[i]);
            }
        } catch (IOException e) {
        }
        return bytes.toByteArray();
    }

    public void fromBytes(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        name = in.readUTF();
        level = in.readInt();
        exp = in.readInt();
        expNext = in.readInt();
        hp = in.readInt();
        maxHp = in.readInt();
        power = in.readInt();
        money = in.readInt();
        stageIndex = in.readInt();
        entryPoint = in.readInt();
        equipment = readArray(in);
        items = readArray(in);
        frames = readArray(in);
    }

    private static byte[] readArray(DataInputStream in) throws IOException {
        byte[] array = new byte[in.readByte()];
        in.readFully(array);
        return array;
    }
}
