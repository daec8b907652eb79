package game.masterlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class IntroCanvasTest {

    @Test
    public void startShowsTheLogosThenTheMenuWithPlayChosen() throws Exception {
        final boolean[] seen = new boolean[2];
        Thread watch = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < 300; i++) {
                    try {
                        IntroCanvas intro = (IntroCanvas) Phone.current();
                        seen[0] |= Phone.shows(intro, GameData.imgLogo1);
                        seen[1] |= seen[0] && Phone.shows(intro, GameData.imgMlLogo);
                    } catch (Exception notYetStarted) {
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        watch.start();
        IntroCanvas intro = Phone.start();
        assertTrue(seen[0] && seen[1]);
        assertTrue(Phone.shows(intro, GameData.imgMenu2));
        assertEquals("/sounds/blast.wav", GameData.playerName);
        assertEquals(1644, GameData.hiScore);
        assertEquals("/sounds/wingame.wav", GameData.languageCode);
        assertEquals(1644, GameData.lastInput);
    }

    @Test
    public void leftAndRightMoveBetweenHelpPlayAndExit() throws Exception {
        IntroCanvas intro = Phone.start();
        Phone.press(intro, Canvas.RIGHT);
        assertTrue(Phone.shows(intro, GameData.imgMenu3));
        Phone.press(intro, Canvas.RIGHT);
        assertTrue(Phone.shows(intro, GameData.imgMenu3));
        Phone.press(intro, Canvas.LEFT);
        Phone.press(intro, Canvas.LEFT);
        assertTrue(Phone.shows(intro, GameData.imgMenu1));
    }

    @Test
    public void helpShowsFromFireOrTheLeftSoftKeyAndGoesBack() throws Exception {
        IntroCanvas intro = Phone.start();
        Phone.press(intro, Canvas.LEFT);
        Phone.press(intro, Canvas.FIRE);
        assertTrue(Phone.shows(intro, GameData.imgHelp));
        Phone.press(intro, Canvas.FIRE);
        assertTrue(Phone.shows(intro, GameData.imgMenu2));
        Phone.press(intro, -6);
        assertTrue(Phone.shows(intro, GameData.imgHelp));
        Phone.press(intro, -7);
        assertTrue(Phone.shows(intro, GameData.imgMenu2));
    }

    @Test
    public void fireOnAWorldStartsItsFirstLevel() throws Exception {
        IntroCanvas intro = Phone.start();
        Phone.press(intro, Canvas.FIRE);
        assertEquals(Phone.colour(GameData.imgSky), Phone.pixel(intro, 30, 0x83 + 20));
        assertEquals(Phone.colour(GameData.imgHell), Phone.pixel(intro, 0x79 + 20, 0x83 + 20));
        Phone.press(intro, Canvas.RIGHT);
        Phone.press(intro, Canvas.FIRE);
        assertTrue(Phone.current() instanceof GameCanvas);
        assertEquals(11, GameData.nextLevel);
        int timer = GameData.score;
        Thread.sleep(300);
        assertTrue("the game loop runs", GameData.score != timer);
    }

    @Test
    public void theRightSoftKeyChoosesHell() throws Exception {
        IntroCanvas intro = Phone.start();
        Phone.press(intro, Canvas.FIRE);
        Phone.press(intro, -7);
        assertTrue(Phone.current() instanceof GameCanvas);
        assertEquals(21, GameData.nextLevel);
    }

    @Test
    public void fireOnExitEndsTheMidlet() throws Exception {
        IntroCanvas intro = Phone.start();
        Phone.press(intro, Canvas.RIGHT);
        Phone.press(intro, Canvas.FIRE);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void pauseAndDestroyReturnOnTheEventThread() throws Exception {
        Phone.start();
        final boolean[] done = new boolean[1];
        Display.getDisplay(Phone.midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(200); // the intro loop now waits in serviceRepaints for this thread
                } catch (InterruptedException e) {
                }
                Phone.midlet.pauseApp();
                Phone.midlet.destroyApp(true);
                done[0] = true;
            }
        });
        Thread.sleep(1000);
        assertTrue("the intro loop holds no lock they wait for", done[0]);
    }
}
