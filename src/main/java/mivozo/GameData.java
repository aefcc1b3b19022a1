/*
 * Keeps one shared instance that caches a single loaded object per kind of game data: map, stage,
 * hero, map sprites, effect sprites, monster shop and scene. Each getter compares the cached
 * object's id with the request and calls StageLoader only on a mismatch. The loader fills the same
 * object in place, so any reference a caller got earlier now holds the new id's data. getHud
 * returns one BattleMenu that is never reloaded.
 */
package mivozo;

public class GameData {

    /**
     * Built eagerly when the class loads; the static getters read its fields without any null
     * check.
     */
    private static final GameData instance = new GameData();
    private StageLoader loader = new StageLoader();
    private MapData map = new MapData();
    private Player2 stage = new Player2();
    private HeroData hero = new HeroData();
    private SpriteSet mapSprites = new SpriteSet();
    private SpriteSet sprites = new SpriteSet();
    private ShopMenu monsters = new ShopMenu();
    private SceneController scene = new SceneController();
    private BattleMenu hud = new BattleMenu();

    /**
     * Asking twice for map 3 loads once. Asking for 3 and then 4 reloads the same MapData, so any
     * reference to map 3 that a caller still holds now shows map 4.
     */
    public static MapData getMap(int id) {
        if (instance.map.id != id) {
            instance.loader.load(id, instance.map);
        }
        return instance.map;
    }

    public static Player2 getStage(int id) {
        if (instance.stage.id != id) {
            instance.loader.load(id, instance.stage);
        }
        return instance.stage;
    }

    public static HeroData getHero(int id) {
        if (instance.hero.id != id) {
            instance.loader.load(id, instance.hero);
        }
        return instance.hero;
    }

    public static SpriteSet getSprite(int id) {
        if (instance.mapSprites.spriteId != id) {
            instance.loader.load(id, instance.mapSprites);
        }
        return instance.mapSprites;
    }

    /**
     * Uses a separate SpriteSet and loadEffect, so loading an effect never replaces the sprites
     * held for getSprite.
     */
    public static SpriteSet getEffect(int id) {
        if (instance.sprites.spriteId != id) {
            instance.loader.loadEffect(id, instance.sprites);
        }
        return instance.sprites;
    }

    public static ShopMenu getMonsters(int id) {
        if (instance.monsters.shopId != id) {
            instance.loader.load(id, instance.monsters);
        }
        return instance.monsters;
    }

    public static SceneController getScene(int id) {
        if (instance.scene.mapId != id) {
            instance.loader.load(id, instance.scene);
        }
        return instance.scene;
    }

    public static BattleMenu getHud() {
        return instance.hud;
    }
}
