/*
 * Exercises Level directly, with no emulator. In these cases handleAction returns 1 when the hero
 * moves and 0 when the move is refused. The hero's position reaches GameData only through
 * publishPosition, a pending teleport completes only on tick, and the platform moves one step per
 * movePlatform call.
 */
package game.masterlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules of the boards, on the shipped levels 1 (teleport 6) and 11 (platform). */
public class LevelTest {
    /**
     * These are the values of the MIDP Canvas game-action constants UP, LEFT, RIGHT and DOWN,
     * which handleAction takes.
     */
    private static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6;

    @Before
    public void firstPeriod() {
        // GameData is static and shared by every test, so the period and the teleport flag a
        // previous test left set are reset here.
        GameData.timePeriod = 0;
        GameData.teleporting = false;
    }

    private static void walk(Level level, int... actions) {
        for (int action : actions) {
            level.handleAction(action);
        }
    }

    private static void assertHeroAt(Level level, int x, int y) {
        level.publishPosition();
        assertEquals(x, GameData.heroX);
        assertEquals(y, GameData.heroY);
    }

    @Test
    public void voidAndClearedCellsBlockAndTheStartIsRefusedWhileBombsAreLeft() {
        Level level = new Level(1);
        // From the start at 1,1, Up hits void (0), Right moves to 2,1 (1), and Left back onto the
        // start is refused while bombs are left (0).
        assertEquals(0, level.handleAction(UP));
        assertEquals(1, level.handleAction(RIGHT));
        assertEquals(0, level.handleAction(LEFT));
        assertHeroAt(level, 2, 1);
        // Moving to 3,1 clears 2,1 behind the hero, so Left is refused again.
        assertEquals(1, level.handleAction(RIGHT));
        assertEquals(0, level.handleAction(LEFT));
        assertHeroAt(level, 3, 1);
    }

    @Test
    public void aTeleportSwapsThePeriodAndPlacesTheHeroOnTheSameTeleport() {
        Level level = new Level(1);
        // Right three times and Down twice ends on teleport 6. teleporting stays set until tick
        // swaps to period 1 and puts the hero at 2,4 on the same teleport.
        walk(level, RIGHT, RIGHT, RIGHT, DOWN, DOWN);
        assertTrue(GameData.teleporting);
        assertEquals(6, GameData.lastTeleport);
        level.tick();
        assertEquals(1, GameData.timePeriod);
        assertFalse(GameData.teleporting);
        assertHeroAt(level, 2, 4);
        assertEquals("a bomb of the second period", 1, level.handleAction(RIGHT));
    }

    @Test
    public void thePlatformCarriesTheHeroBetweenItsStartAndGoal() {
        Level level = new Level(11);
        // Right, Right, Down puts the hero on the platform at 3,2. Each movePlatform then moves it
        // one cell: 3,3, 3,4, then 3,5 at the goal, and back to 3,4.
        walk(level, RIGHT, RIGHT, DOWN);
        assertHeroAt(level, 3, 2);
        level.movePlatform();
        assertHeroAt(level, 3, 3);
        level.movePlatform();
        level.movePlatform();
        assertHeroAt(level, 3, 5);
        level.movePlatform();
        assertHeroAt(level, 3, 4);
    }

    @Test
    public void aLevelIsCompleteOnlyWhenBothPeriodsHaveNoBombLeft() {
        Level level = new Level(1);
        walk(level, RIGHT, RIGHT, RIGHT, DOWN, DOWN);
        // Period 0 is cleared, but period 1 still has bombs.
        assertFalse(level.isComplete());
        level.tick();
        walk(level, RIGHT, DOWN, LEFT);
        assertFalse(level.isComplete());
        // This Up clears the last bomb of period 1.
        level.handleAction(UP);
        assertTrue(level.isComplete());
    }
}
