/*
 * Checks, in the running game, the walking rules that LevelTest checks on Level, together with the
 * blast animation and the drawn board.
 */
package game.masterlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class WalkTest {

    @Test
    public void theHeroWalksOverBombsThatBlastBehindHim() throws Exception {
        GameCanvas game = Phone.play(Canvas.FIRE);
        Phone.walk(game, Canvas.UP, Canvas.RIGHT, Canvas.LEFT);
        assertEquals("void blocks, the start is refused while bombs are left", 2, GameData.heroX);
        assertEquals(1, GameData.heroY);
        // Pressed without walk so that animating and blasting are read while the blast runs,
        // before the game settles.
        Phone.press(game, Canvas.RIGHT);
        assertTrue("the bomb left behind blasts", GameData.animating && GameData.blasting);
        Phone.walk(game, Canvas.LEFT);
        assertEquals("the cleared cell blocks", 3, GameData.heroX);
        // The cleared cell 2,1 draws as the plain game screen, while the bomb at 4,1 is untouched.
        assertTrue(Phone.cellShows(game, 2, 1, GameData.imgGameScreen));
        assertTrue(Phone.cellShows(game, 4, 1, GameData.imgBomb1));
    }
}
