/*
 * Holds one shared object per data type in a single static instance. Each getter reloads its
 * object through ObjectLoader only when the requested id differs from the cached id. It always
 * returns the same object, so loading a different id overwrites the data that earlier callers
 * still hold.
 */
package mivozo;

public class Registry {
    /**
     * Built in the static initializer, before any getter can run.
     */
    private static final Registry instance;
    private ObjectLoader loader;
    private Level level;
    private PlayerData player;
    private MonsterSet items;
    private Enemy people;
    private Enemy foes;
    private ShopMenu shop;
    private Stage stage;
    private BattleMenu battle;

    static {
        instance = new Registry();
    }

    public Registry() {
        loader = new ObjectLoader();
        level = new Level();
        player = new PlayerData();
        items = new MonsterSet();
        people = new Enemy();
        foes = new Enemy();
        shop = new ShopMenu();
        stage = new Stage();
        battle = new BattleMenu();
    }

    public static Level getLevel(int id) {
        // Only one level is cached at a time, so alternating between two ids reloads on every
        // call.
        if(instance.level.id != id) {
            instance.loader.load(id, instance.level);
        }
        return instance.level;
    }

    public static PlayerData getPlayer(int id) {
        if(instance.player.id != id) {
            instance.loader.load(id, instance.player);
        }
        return instance.player;
    }

    public static MonsterSet getItem(int id) {
        if(instance.items.id != id) {
            instance.loader.load(id, instance.items);
        }
        return instance.items;
    }

    public static Enemy getPerson(int id) {
        if(instance.people.id != id) {
            instance.loader.load(id, instance.people);
        }
        return instance.people;
    }

    public static Enemy getFoe(int id) {
        if(instance.foes.id != id) {
            // Foes load through loadFoe; the other types use load.
            instance.loader.loadFoe(id, instance.foes);
        }
        return instance.foes;
    }
    
    public static ShopMenu getShop(int id) {
        // Shops are matched on shopId and stages on levelId, not on id.
        if(instance.shop.shopId != id) {
            instance.loader.load(id, instance.shop);
        }
        return instance.shop;
    }

    public static Stage getStage(int id) {
        if(instance.stage.levelId != id) {
            instance.loader.load(id, instance.stage);
        }
        return instance.stage;
    }

    /**
     * The battle is never reloaded.
     */
    public static BattleMenu getBattle() {
        return instance.battle;
    }

}
