package mivozo;

/**
 * Loads each model object by id from the plain arrays below; ids count from 1.
 */
public class ObjectLoader {

    /**
     * Back layers, a string a row of 16 px tiles: 1 floor, 2 wall, 3 house. Row 3 has a gap at
     * columns 9 to 11, where a stage's boss stands.
     */
    private static final String[][] TILES = {
        {
            "22222222222222222222", "21111111111111111112", "21111111111111111112", "22222222211122222222",
            "21133331111111111112", "21133331111111111112", "21111111111111111112", "21111111111111111112",
            "21111111111111111112", "21111111111111111112", "21111111111111111112", "21111111111111111112",
            "21111111111111111112", "21111111111111111112", "21111111111111111112", "21111111111111111112",
            "21111111111111111112", "21111111111111111112", "21111111111111111112", "22222222222222222222"
        }, {
            "22222222222222222222", "21111111111111111112", "21111111111111111112", "22222222211122222222",
            "21111111111111111112", "21111111111111111112", "21111111111111111112", "21111111111111111112",
            "21111221111111111112", "21111221111111111112", "21111111111111111112", "21111111111111111112",
            "21111111111112211112", "21111111111112211112", "21111111111111111112", "21111111111111111112",
            "21111111111111111112", "21111111111111111112", "21111111111111111112", "22222222222222222222"
        }, {
            "22222222222222222222", "21111111111111111112", "21111111111111111112", "22222222211122222222",
            "21111111111111111112", "21111111111111111112", "21122111111111122112", "21122111111111122112",
            "21111111111111111112", "21111111111111111112", "21111111111111111112", "21111111111111111112",
            "21111111111111111112", "21111111111111111112", "21122111111111122112", "21122111111111122112",
            "21111111111111111112", "21111111111111111112", "21111111111111111112", "22222222222222222222"
        }, {
            "22222222222222222222", "21111111111111111112", "21111111111111111112", "22222222211122222222",
            "21111111111111111112", "21111111111111111112", "21111111111111111112", "21111111111111111112",
            "21111111111111111112", "21111112211221111112", "21111112211221111112", "21111111111111111112",
            "21111111111111111112", "21111111111111111112", "21111111111111111112", "21111111111111111112",
            "21111111111111111112", "21111111111111111112", "21111111111111111112", "22222222222222222222"
        }
    };

    /**
     * Front layer of every stage: a row of tree tops (4) that the actors walk under.
     */
    private static final String[] FRONT = {
        "00000000000000000000", "00000000000000000000", "00000000000000000000", "00000000000000000000",
        "00000000000000000000", "00000000000000000000", "00000000000000000000", "00000000000000000000",
        "00000000000000000000", "00000000000000000000", "00000000000000000000", "00000000000000000000",
        "00000000000000000000", "00000000000000000000", "00000000000000000000", "00000000000000000000",
        "00444400000000004440", "00000000000000000000", "00000000000000000000", "00000000000000000000"
    };

    /**
     * Items: name and description, then price, weapon attack and heal.
     */
    private static final String[][] ITEM_TEXT = {
        {"小还丹", "恢复50点生命"}, {"大还丹", "恢复150点生命"}, {"铁剑", "攻击力加10"},
        {"钢剑", "攻击力加25"}, {"龙鳞剑", "攻击力加40"}, {"灵芝", "恢复500点生命"}
    };
    private static final int[][] ITEMS = {
        {20, 0, 50}, {60, 0, 150}, {80, 10, 0}, {200, 25, 0}, {500, 40, 0}, {150, 0, 500}
    };

    /**
     * People: name and dialog, and their frames.
     */
    private static final String[][] PEOPLE = {
        {"村长", "达美，你的恋人是被北方山里的妖怪抓走的，一路上要多加小心！"},
        {"店主", "出发前去店里买些丹药和武器吧，打败怪物还能得到金钱和经验。"}
    };
    private static final byte[][] PEOPLE_FRAMES = {
        {6, 7, 8, 9, 10, 11}, {12, 13, 14, 15, 16, 17}
    };

    /**
     * Foes: name, then maxHp, attack, defense, gold, exp and the item dropped, and their frames.
     * Foes 3, 6 and 9 are the bosses.
     */
    private static final String[] FOE_NAMES = {
        "野狼", "野猪", "山魈", "蛇妖", "石怪", "树妖", "鬼火", "骷髅", "妖王"
    };
    private static final int[][] FOES = {
        {40, 0, 5, 15, 20, 1}, {60, 5, 10, 20, 30, 1}, {120, 10, 10, 100, 80, 4},
        {100, 20, 15, 30, 40, 2}, {120, 25, 20, 40, 50, 2}, {250, 30, 25, 200, 150, 5},
        {180, 35, 30, 50, 70, 2}, {200, 40, 35, 60, 80, 6}, {400, 45, 40, 500, 300, 6}
    };
    private static final byte[][] FOE_FRAMES = {
        {18, 19, 20, 21, 22, 23}, {24, 25, 26, 27, 28, 29}, {30, 31, 32, 33, 34, 35},
        {36, 37, 38, 39, 40, 41}, {42, 43, 44, 45, 46, 47}, {48, 49, 50, 51, 52, 53},
        {54, 55, 56, 57, 58, 59}, {60, 61, 62, 63, 64, 65}, {66, 67, 68, 69, 70, 71}
    };

    /**
     * Goods of each shop, six slots, 0 empty.
     */
    private static final byte[][] GOODS = {
        {1, 2, 3, 4, 0, 0}
    };

    /**
     * Stages: the hero's {facing, x, y} for each entry point; people and foes {id, x, y, facing};
     * triggers {code, x0, x1, y0, y1} on the north and south exits and the shop door.
     */
    private static final int[][][] HERO = {
        {{4, 152, 160}, {4, 152, 24}}, {{0, 152, 272}, {4, 152, 24}},
        {{0, 152, 272}, {4, 152, 24}}, {{0, 152, 272}}
    };
    private static final int[][][] PEOPLE_ROWS = {
        {{1, 240, 128, 4}, {2, 80, 208, 4}}, {}, {}, {}
    };
    private static final int[][][] FOE_ROWS = {
        {}, {{1, 64, 160, 4}, {2, 240, 224, 4}, {3, 152, 48, 4}},
        {{4, 64, 160, 4}, {5, 240, 224, 4}, {6, 152, 48, 4}},
        {{7, 64, 160, 4}, {8, 240, 224, 4}, {9, 152, 48, 4}}
    };
    private static final int[][][] TRIGGERS = {
        {{320, 144, 192, 8, 8}, {401, 64, 96, 88, 88}},
        {{330, 144, 192, 8, 8}, {311, 144, 192, 304, 304}},
        {{340, 144, 192, 8, 8}, {321, 144, 192, 304, 304}},
        {{331, 144, 192, 304, 304}}
    };

    public void load(int id, Level level) {
        level.id = id;
        level.tiles = toTiles(TILES[id - 1]);
        level.front = toTiles(FRONT);
        level.floorTile = 1;
    }

    private static int[][] toTiles(String[] rows) {
        int[][] tiles = new int[rows.length][rows[0].length()];
        for (int row = 0; row < rows.length; row++) {
            for (int col = 0; col < rows[row].length(); col++) {
                tiles[row][col] = rows[row].charAt(col) - '0';
            }
        }
        return tiles;
    }

    /**
     * A new game: 达美 at level 1 in the town, with some money and one 小还丹.
     */
    public void load(int id, PlayerData player) {
        player.id = id;
        player.name = "达美";
        player.level = 1;
        player.exp = 0;
        player.expNext = 50;
        player.hp = 100;
        player.maxHp = 100;
        player.power = 10;
        player.money = 100;
        player.equipment = new byte[1];
        player.items = new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0};
        player.stageIndex = 1;
        player.entryPoint = 0;
        player.frames = new byte[] {0, 1, 2, 3, 4, 5};
    }

    public void load(int id, MonsterSet item) {
        item.id = id;
        item.name = ITEM_TEXT[id - 1][0];
        item.description = ITEM_TEXT[id - 1][1];
        item.price = ITEMS[id - 1][0];
        item.attack = ITEMS[id - 1][1];
        item.heal = ITEMS[id - 1][2];
    }

    /**
     * The people table.
     */
    public void load(int id, Enemy person) {
        person.id = id;
        person.name = PEOPLE[id - 1][0];
        person.dialog = PEOPLE[id - 1][1];
        person.frames = PEOPLE_FRAMES[id - 1];
    }

    /**
     * The foes table.
     */
    public void loadFoe(int id, Enemy foe) {
        foe.id = id;
        foe.name = FOE_NAMES[id - 1];
        foe.frames = FOE_FRAMES[id - 1];
        foe.maxHp = FOES[id - 1][0];
        foe.attack = FOES[id - 1][1];
        foe.defense = FOES[id - 1][2];
        foe.gold = FOES[id - 1][3];
        foe.exp = FOES[id - 1][4];
        foe.dropItem = FOES[id - 1][5];
    }

    public void load(int id, ShopMenu shop) {
        shop.open(id, GOODS[id - 1]);
    }

    /**
     * The hero stands at the player's entry point.
     */
    public void load(int id, Stage stage) {
        stage.loadLevel(id, HERO[id - 1][Registry.getPlayer(1).entryPoint], PEOPLE_ROWS[id - 1], FOE_ROWS[id - 1], TRIGGERS[id - 1]);
    }
}
