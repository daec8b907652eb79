/*
 * Walks level 1 onto its teleport in the running game. Checks that the period swap waits for the
 * teleport animation and then puts the hero on the matching teleport of period 1.
 */
package game.masterlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TimeTravelTest {

    @Test
    public void aTeleportTakesTheHeroToTheOtherPeriod() throws Exception {
        GameCanvas game = Phone.play(Canvas.FIRE);
        Phone.walk(game, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.DOWN);
        // The last Down is pressed without walk so that teleportLeaving can be caught while the
        // period is still 0.
        Phone.press(game, Canvas.DOWN);
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                return GameData.teleportLeaving;
            }
        });
        assertEquals("the teleport animation plays first", 0, GameData.timePeriod);
        // A walk with no moves waits until the teleport is over.
        Phone.walk(game);
        assertEquals(1, GameData.timePeriod);
        assertEquals(2, GameData.heroX);
        assertEquals(4, GameData.heroY);
        assertTrue(Phone.cellShows(game, 2, 4, GameData.imgHero));
        assertTrue(Phone.cellShows(game, 3, 4, GameData.imgBomb1));
        // Cell 4,1 holds a bomb in period 0, so seeing the plain screen there shows that period
        // 1's board is drawn.
        assertTrue(Phone.cellShows(game, 4, 1, GameData.imgGameScreen));
    }
}
