/*
 * Checks the in-game menu and the sound switch of a running level, pressing keys through Phone and
 * reading GameData and painted pixels. Each test starts a fresh MIDlet and enters the first world
 * with Fire.
 */
package game.masterlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameCanvasTest {

    @Test
    public void theInGameMenuShowsHelpAndPlayResumesTheLevel() throws Exception {
        GameCanvas game = Phone.play(Canvas.FIRE);
        Phone.walk(game, Canvas.RIGHT);
        // -6 is the left soft key, and it opens the menu over the board after one step right.
        Phone.press(game, -6);
        assertTrue(Phone.shows(game, GameData.imgMenu2));
        int timer = GameData.levelTimer;
        // Left moves the menu choice, and the level timer must not advance while the menu is up.
        Phone.press(game, Canvas.LEFT);
        assertEquals("the timer stands in the menu", timer, GameData.levelTimer);
        Phone.press(game, Canvas.FIRE);
        assertTrue(Phone.shows(game, GameData.imgHelp));
        // The first Fire leaves help and the second picks Play. Play resumes the level rather than
        // restarting it, so the hero stays on cell 2,1 and the bomb at 3,1 is still there.
        Phone.press(game, Canvas.FIRE);
        Phone.press(game, Canvas.FIRE);
        assertTrue(Phone.cellShows(game, 2, 1, GameData.imgHero));
        assertTrue(Phone.cellShows(game, 3, 1, GameData.imgBomb1));
    }

    @Test
    public void gameCSwitchesTheSoundAndShowsItsIcon() throws Exception {
        GameCanvas game = Phone.play(Canvas.FIRE);
        Phone.press(game, Canvas.GAME_C);
        assertFalse(GameData.sfxOn);
        assertEquals(Phone.colour(GameData.imgNoSound), Phone.pixel(game, 95, 197));
        // The icon at 95,197 is only shown for a while; after 800 ms that pixel shows the plain
        // game screen again.
        Thread.sleep(800);
        assertEquals(Phone.colour(GameData.imgGameScreen), Phone.pixel(game, 95, 197));
        Phone.press(game, Canvas.GAME_C);
        assertTrue(GameData.sfxOn);
        assertEquals(Phone.colour(GameData.imgSound), Phone.pixel(game, 95, 197));
    }
}
