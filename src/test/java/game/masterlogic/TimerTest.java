/*
 * Checks that the level timer advances during play and that the right soft key runs it out, which
 * costs a life and restarts the level.
 */
package game.masterlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TimerTest {

    @Test
    public void theRightSoftKeyRunsOutTheTimerAndTakesALife() throws Exception {
        GameCanvas game = Phone.play(Canvas.FIRE);
        Phone.walk(game, Canvas.RIGHT);
        // The timer counts up, and the tick image at 55,5 shows it on screen.
        int timer = GameData.levelTimer;
        Thread.sleep(300);
        assertTrue(GameData.levelTimer > timer);
        assertEquals(Phone.colour(GameData.imgTimeTick), Phone.pixel(game, 55, 5));
        // Lives drop from 3 to 2, and frameCount 1 marks the lose-level screen.
        Phone.press(game, -7);
        assertEquals(2, GameData.lives);
        assertEquals("the lose-level screen", 1, GameData.frameCount);
        Phone.waitOutTheOverlay();
        // After the restart the hero is back at x 1, and the bomb at 2,1 is back.
        assertEquals("the level restarts", 1, GameData.heroX);
        assertTrue(Phone.cellShows(game, 2, 1, GameData.imgBomb1));
        // The digit pixels at 21,21 and 151,21 must match digit images 1 and 2.
        assertEquals(Phone.colour(GameData.digitImages[1]), Phone.pixel(game, 21, 21));
        assertEquals(Phone.colour(GameData.digitImages[2]), Phone.pixel(game, 151, 21));
    }
}
