package mivozo;

import java.util.Random;

    /**
     * Actor that moves in a random direction and acts once every few calls.
     */
    public class RandomMover extends MapCharacter {

    private int stepCounter;
    private BattleScreen level;
    private Random random;
    private Stage currentTile;
    private int[][] grid = new int[4][4];
    private int heading;//上下左右 标记
    private int stepDelay = 2;
    
    public RandomMover()
    {
        this.random = new Random();
    }

    public int nextStep()
    {
        int nextStep = -1;
        // With stepDelay 2, the counter goes 2, 1, 0, so the actor acts on every third call.
        if (this.stepCounter == 0)
        {
            this.stepCounter = this.stepDelay;
        }else
        {
            stepCounter--;
        }
        if (this.stepCounter == 0)
        {
            setCommand(this.heading);
            
            if ((this.heading == 0) || ((nextStep = tryMove()) != -1))
            {
                //随机换一个方向
                this.heading = -((this.random.nextInt() >>> 1) % 4 + 1);
            }
        }
        return nextStep;
    }

    public void placeRandomly()
    {
        boolean flag = true;
        while (flag) {
            posX = ((this.random.nextInt() >>> 1) % 20);
            posY = ((this.random.nextInt() >>> 1) % 20);
            int lvl = Registry.getPlayer(1).stageIndex;
            Level layerMap = Registry.getLevel(lvl);
            // Coordinates are tile indices 0..19, so the level map must be at least 20 by 20. A
            // pick retries until it is a floor tile that checkCollision, over the actor's own
            // bounds, finds clear.
            if (layerMap.tiles[posY][posX] == layerMap.floorTile) {
                posX *= 16;
                posY *= 16;
                setHitBox(posX, right(), posY, bottom());
                if (checkCollision(this) == -1) {
                    flag = false;
                }
            }
        }
    }
}
