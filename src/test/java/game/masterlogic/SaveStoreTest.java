/*
 * Checks that the game writes the level to the save store both when a life is lost and when Exit
 * is chosen from the in-game menu.
 */
package game.masterlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SaveStoreTest {

    @Test
    public void theLevelIsSavedWhenALifeIsLostAndOnExit() throws Exception {
        GameCanvas game = Phone.play(-7);
        // -1 is stored first, so reading 20 afterwards can only come from what the game writes for
        // hell.
        new SaveStore().saveValue(-1);
        Phone.press(game, -7);
        assertEquals(20, new SaveStore().loadValue());
        new SaveStore().saveValue(-1);
        // A walk with no moves only waits until no blast or teleport is under way.
        Phone.walk(game);
        Phone.press(game, -6);
        Phone.press(game, Canvas.RIGHT);
        Phone.press(game, Canvas.FIRE);
        assertNotSame("Exit in the game's menu ends the MIDlet", Phone.midlet, MIDletBridge.getCurrentMIDlet());
        assertEquals(20, new SaveStore().loadValue());
    }
}
