/*
 * Drives the map through Phone: a new game's start in the town, turning and walking with the
 * camera, the exits between stages 1 and 2, a two-page talk, what tryMove reports for walls,
 * triggers and people, and pausing and resuming the MIDlet. mover finds a stage actor by entityId,
 * which for people is 600 plus their table id; walkOutOfTheStage holds a key until stageIndex
 * changes.
 */
package mivozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.junit.Test;

public class MapTest {

    private static RandomMover mover(int entityId) {
        for (int i = 0; i < Phone.stage().movers.length; i++) {
            if (Phone.stage().movers[i].entityId == entityId) {
                return Phone.stage().movers[i];
            }
        }
        throw new AssertionError("no " + entityId);
    }

    @Test
    public void newGameStartsInTheTownWithHeroPeopleAndCamera() {
        Phone.toTitleMenu();
        Phone.press(Phone.SELECT);
        // SELECT on the first entry of the title menu starts a game in map state 300.
        assertEquals(300, Phone.state());
        assertEquals(1, Phone.stage().levelId);
        assertEquals(1, Phone.player().level);
        assertEquals(100, Phone.player().money);
        // (152, 160) is stage 1's entry point 0 in ObjectLoader's HERO table.
        assertEquals(152, Phone.stage().hero.posX);
        assertEquals(160, Phone.stage().hero.posY);
        // People 1 and 2 of the town show up as entityIds 601 and 602.
        assertNotNull(mover(601));
        assertNotNull(mover(602));
    }

    @Test
    public void walkingTurnsFirstThenMovesTheHeroAndScrollsTheCamera() {
        Phone.newGame();
        // Movers are cleared so nobody blocks the walk.
        Phone.stage().clearMovers();
        MapCharacter hero = Phone.stage().hero;
        Phone.hold(Phone.RIGHT, 1);
        // The first tick only turns the hero to direction 2.
        assertEquals(2, hero.direction);
        assertEquals(152, hero.posX);
        int cameraX = Images.cameraX;
        Phone.hold(Phone.RIGHT, 4);
        // Each later tick moves him 8 px: four ticks give 152 + 32 = 184.
        assertEquals(152 + 4 * 8, hero.posX);
        assertTrue(Images.cameraX > cameraX);
        // After release, two ticks let the last step finish; a third must leave x unchanged.
        Phone.tick();
        Phone.tick();
        int stopped = hero.posX;
        Phone.tick();
        assertEquals(stopped, hero.posX);
    }

    /**
     * Holds the key, with nobody in the way, until the hero leaves the stage.
     */
    private static void walkOutOfTheStage(int key) {
        int stageIndex = Phone.player().stageIndex;
        Phone.stage().clearMovers();
        Phone.canvas.keyPressed(key);
        // At most 40 ticks are run, so a blocked hero fails the assertions instead of looping
        // forever.
        for (int i = 0; i < 40 && Phone.player().stageIndex == stageIndex; i++) {
            Phone.tick();
        }
        Phone.canvas.keyReleased(key);
        Phone.tick();
    }

    @Test
    public void exitsLeadToTheNextStageAndBackToTheirEntryPoints() {
        Phone.newGame();
        // North of the town is stage 2, where the hero arrives at entry point 0, (152, 272) in
        // HERO, low on the map.
        walkOutOfTheStage(Phone.UP);
        assertEquals(2, Phone.stage().levelId);
        assertEquals(0, Phone.player().entryPoint);
        assertTrue(Phone.stage().hero.posY > 240);

        // South of stage 2 leads back to the town at entry point 1, (152, 24).
        walkOutOfTheStage(Phone.DOWN);
        assertEquals(1, Phone.stage().levelId);
        assertEquals(1, Phone.player().entryPoint);
        assertTrue(Phone.stage().hero.posY < 48);
    }

    @Test
    public void talkingShowsBothPagesThenCloses() {
        Phone.newGame();
        Stage stage = Phone.stage();
        RandomMover person = mover(601);
        // Keeps the person where it is put for the next few ticks.
        Phone.set(person, "heading", 0);
        // One tile left of the hero, the person is met when LEFT turns the hero toward it and then
        // bumps into it.
        person.setPosition(stage.hero.posX - 16, stage.hero.posY);
        Phone.hold(Phone.LEFT, 3);
        // dialogId is the person's table id, 1, and the talk opens on page 1.
        assertEquals(1, Phone.get(stage, "dialogId"));
        assertEquals((byte) 1, Phone.get(stage, "dialogPage"));
        Phone.press(Phone.SELECT);
        assertEquals((byte) 2, Phone.get(stage, "dialogPage"));
        Phone.press(Phone.SELECT);
        // A second SELECT closes the dialog.
        assertEquals(0, Phone.get(stage, "dialogId"));
        // The select that closes the dialog does not also open the menu.
        Phone.tick();
        assertEquals(300, Phone.state());

        // Fifteen characters end on page 1's second line and leave page 2 blank.
        Registry.getPerson(1).dialog = "一二三四五六七八九十一二三四五";
        // The hero still faces the person, so LEFT again reopens the talk with the new text.
        Phone.hold(Phone.LEFT, 3);
        assertEquals(1, Phone.get(stage, "dialogId"));
        assertEquals("一二三四五", Phone.get(stage, "dialogLine2"));
        Phone.press(Phone.SELECT);
        assertEquals("", Phone.get(stage, "dialogLine1"));
    }

    @Test
    public void wallsStopTheHeroAndTriggersAndPeopleAreReported() {
        Phone.newGame();
        MapCharacter hero = Phone.stage().hero;
        // x 16 is column 1, next to column 0, which is wall in every stage row.
        hero.setPosition(16, 160);
        hero.applyDirection(6);
        hero.setCommand(Phone.LEFT);
        // Against the wall tryMove reports 300 and the hero stays put.
        assertEquals(300, hero.tryMove());
        assertEquals(16, hero.posX);

        hero.setPosition(152, 16);
        hero.applyDirection(0);
        hero.setCommand(Phone.UP);
        // Facing up at y 16, the probe reaches stage 1's north trigger, x 144 to 192 at y 8; its
        // code 320 is returned and the hero does not move.
        assertEquals(320, hero.tryMove());
        assertEquals(16, hero.posY);

        hero.setPosition(72, 96);
        // At (72, 96), still facing up, the probe meets the shop door trigger 401 at x 64 to 96, y
        // 88.
        assertEquals(401, hero.tryMove());

        hero.setPosition(152, 160);
        mover(602).setPosition(152, 144);
        // A person in the way is reported by its entityId, 602, and blocks the step.
        assertEquals(602, hero.tryMove());
        assertEquals(160, hero.posY);
    }

    @Test
    public void pauseShowsTheDialogAndContinueResumesTheGame() {
        Phone.newGame();
        // pauseApp swaps in the pause dialog and stops the loop; the dialog appears
        // asynchronously, so waitFor polls for it.
        Phone.midlet.pauseApp();
        Display display = Display.getDisplay(Phone.midlet);
        PauseDialog dialog = (PauseDialog) Phone.waitFor(() -> display.getCurrent() instanceof PauseDialog ? display.getCurrent() : null);
        assertEquals("游戏暂停中", dialog.getTitle());
        assertEquals(null, Phone.canvas.thread);
        // The 继续 command puts the canvas back and starts a new loop thread.
        dialog.commandAction(new Command("继续", Command.OK, 1), dialog);
        Phone.waitFor(() -> display.getCurrent() == Phone.canvas);
        assertNotEquals(null, Phone.canvas.thread);
        // The loop is stopped again so the test drives the ticks itself.
        Phone.stopLoop();
        assertSame(Phone.canvas, display.getCurrent());
        assertEquals(300, Phone.state());
    }
}
