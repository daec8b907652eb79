/*
 * Plays level 1 through both time periods to completion and checks that the menu shown afterwards
 * leads into the next world's level.
 */
package game.masterlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelCompleteTest {

    @Test
    public void clearingBothPeriodsOpensTheMenuAndAWorldStartsItsLevel() throws Exception {
        GameCanvas game = Phone.play(Canvas.FIRE);
        // The first walk clears period 0 and ends on the teleport. The second walk clears period
        // 1, and its final Up takes the last bomb, as in LevelTest.
        Phone.walk(game, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.DOWN, Canvas.DOWN);
        Phone.walk(game, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT, Canvas.UP);
        assertTrue(Phone.shows(game, GameData.imgMenu2));
        Phone.press(game, Canvas.FIRE);
        // Phone.press picks Play; this second Fire is sent directly, without Phone.press's 350 ms
        // pause, so frameCount is read before the got-it screen can move on.
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        assertEquals("the got-it screen", 3, GameData.frameCount);
        assertEquals("Egypt is chosen first", 10, GameData.startLevel);
        assertEquals(11, GameData.currentLevel);
        Phone.waitOutTheOverlay();
        // After the overlay the new level starts in period 0, with a bomb at cell 2,1.
        assertEquals(0, GameData.timePeriod);
        assertTrue(Phone.shows(game, GameData.imgGameScreen2));
        assertTrue(Phone.cellShows(game, 2, 1, GameData.imgBomb1));
    }
}
