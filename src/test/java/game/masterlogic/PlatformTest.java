/*
 * Rides the platform of level 11 in the running game and measures its step time from changes in
 * GameData.heroY.
 */
package game.masterlogic;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlatformTest {

    @Test
    public void thePlatformCarriesTheHeroToItsGoal() throws Exception {
        // Right then Fire on the world choice starts level 11.
        GameCanvas game = Phone.play(Canvas.RIGHT, Canvas.FIRE);
        Phone.walk(game, Canvas.RIGHT, Canvas.RIGHT, Canvas.DOWN);
        long start = System.currentTimeMillis();
        long moved = start;
        long shortest = Long.MAX_VALUE;
        int y = GameData.heroY;
        boolean atGoal = false;
        // Samples every 20 ms for 5 s, and shortest keeps the smallest gap between two changes of
        // heroY. The 20 ms sampling error leaves the 700–900 ms band around 800 ms wide enough.
        while (System.currentTimeMillis() - start < 5000) {
            if (GameData.heroY != y) {
                y = GameData.heroY;
                shortest = Math.min(shortest, System.currentTimeMillis() - moved);
                moved = System.currentTimeMillis();
            }
            // atGoal never resets once set, because the platform carries the hero back after
            // reaching 3,5.
            atGoal |= GameData.heroX == 3 && y == 5;
            Thread.sleep(20);
        }
        assertTrue(atGoal);
        assertTrue("one cell each 800 ms: " + shortest, shortest > 700 && shortest < 900);
    }
}
