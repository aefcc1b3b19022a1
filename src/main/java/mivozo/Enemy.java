package mivozo;

/**
 * One person or foe: name and frames, what a person says, and a foe's strength, reward and the
 * item id it drops.
 */
public class Enemy {
    public int id;
    public String name;
    public byte[] frames;
    public String dialog;
    public int maxHp;
    public int attack;
    public int defense;
    public int gold;
    public int exp;
    public int dropItem;
}
