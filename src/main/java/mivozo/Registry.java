package mivozo;

/**
 * One cached object per type. A get* call with a different id reloads into the same object, so
 * references handed out earlier change in place.
 */
public class Registry {
    private static final Registry instance;
    private ObjectLoader loader;
    private Level level;
    private PlayerData player;
    private MonsterSet monsters;
    private Enemy enemies;
    private Enemy items;
    private ShopMenu sprites;
    private Stage stage;
    private BattleMenu camera;

    static {
        instance = new Registry();
    }

    public Registry() {
        loader = new ObjectLoader();
        level = new Level();
        player = new PlayerData();
        monsters = new MonsterSet();
        enemies = new Enemy();
        items = new Enemy();
        sprites = new ShopMenu();
        stage = new Stage();
        camera = new BattleMenu();
    }

    public static Level getLevel(int id) {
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

    public static MonsterSet getMonsters(int id) {
        if(instance.monsters.id != id) {
            instance.loader.load(id, instance.monsters);
        }
        return instance.monsters;
    }

    public static Enemy getEnemy(int id) {
        if(instance.enemies.id != id) {
            instance.loader.load(id, instance.enemies);
        }
        return instance.enemies;
    }

    public static Enemy getItem(int id) {
        if(instance.items.id != id) {
            // Items load through loadItem; the other types use load.
            instance.loader.loadItem(id, instance.items);
        }
        return instance.items;
    }
    
    public static ShopMenu getSprite(int id) {
        if(instance.sprites.shopId != id) {
            instance.loader.load(id, instance.sprites);
        }
        return instance.sprites;
    }

    public static Stage getStage(int id) {
        // The stage is matched on levelId rather than id.
        if(instance.stage.levelId != id) {
            instance.loader.load(id, instance.stage);
        }
        return instance.stage;
    }

    /**
     * The camera is never reloaded.
     */
    public static BattleMenu getCamera() {
        return instance.camera;
    }

}
