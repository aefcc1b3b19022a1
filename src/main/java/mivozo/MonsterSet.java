package mivozo;

/**
 * One item definition. An item with an attack is a weapon and is equipped when used; any other
 * item heals.
 */
public class MonsterSet {
    public int id;
    public String name;
    public String description;
    public int price;
    public int attack;
    public int heal;
}
