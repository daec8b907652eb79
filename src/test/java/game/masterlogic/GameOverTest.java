/*
 * Uses the right soft key to lose every life and checks that the game ends back in the menu.
 */
package game.masterlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameOverTest {

    @Test
    public void losingTheLastLifeEndsTheGameInTheMenu() throws Exception {
        GameCanvas game = Phone.play(Canvas.FIRE);
        // Loses two lives, going from 3 to 1. Each loss waits out the lose-level overlay and the
        // level reload before the next press.
        for (int life = 3; life > 1; life--) {
            Phone.press(game, -7);
            Phone.waitOutTheOverlay();
            Thread.sleep(400);
        }
        Phone.press(game, -7);
        // frameCount 2 marks the lose-game screen, where a lost level with lives left shows 1.
        assertEquals("the lose-game screen", 2, GameData.frameCount);
        Phone.waitOutTheOverlay();
        Thread.sleep(100);
        assertTrue(Phone.shows(game, GameData.imgMenu2));
        // Fire on Play leads on to a screen painted with the sky image at 30,150.
        Phone.press(game, Canvas.FIRE);
        assertEquals(Phone.colour(GameData.imgSky), Phone.pixel(game, 30, 150));
    }
}
