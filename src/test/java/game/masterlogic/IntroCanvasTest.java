/*
 * Drives the intro canvas of a freshly started MIDlet through the logo sequence, the
 * Help/Play/Exit menu, the world choice and the MIDlet lifecycle. Keys go in through Phone.press,
 * and a screen is recognised by comparing one painted pixel with the centre pixel of an image.
 * introLoops counts the threads inside IntroCanvas.run from live stack traces. With it the tests
 * check that the intro loop ends when a game starts, on pauseApp and on destroyApp, and runs again
 * after startApp.
 */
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
        // seen[0] records the first logo. seen[1] records the second logo, but only once the first
        // was seen, so the pair also checks their order.
        final boolean[] seen = new boolean[2];
        Thread watch = new Thread(new Runnable() {
            public void run() {
                // Polls for up to 300 × 20 ms = 6 s while Phone.start runs on the test thread.
                // Failures before the intro canvas is current (a null or a different Displayable
                // from Phone.current) are swallowed.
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
        // start returns only once the menu shows, so both logos should have been caught by then.
        IntroCanvas intro = Phone.start();
        assertTrue(seen[0] && seen[1]);
        assertTrue(Phone.shows(intro, GameData.imgMenu2));
        // These resource names and sizes must already be set by the time the menu shows.
        assertEquals("/sounds/blast.wav", GameData.blastFileName);
        assertEquals(1644, GameData.blastFileSize);
        assertEquals("/sounds/wingame.wav", GameData.winGameFileName);
        assertEquals(1644, GameData.winGameFileSize);
    }

    @Test
    public void leftAndRightMoveBetweenHelpPlayAndExit() throws Exception {
        IntroCanvas intro = Phone.start();
        // The menu opens on Play (imgMenu2). Right reaches Exit (imgMenu3), and a second Right
        // stays on Exit, so the choice stops at the end instead of wrapping. Two Lefts then reach
        // Help (imgMenu1).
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
        // Left then Fire opens help, and Fire returns to the menu with Play chosen. The left soft
        // key -6 opens help directly, and the right soft key -7 closes it.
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
        // The thread count is taken before the game starts so it can be compared afterwards.
        int loops = introLoops();
        Phone.press(intro, Canvas.FIRE);
        // Fire on Play shows the world choice: the sky image on the left and the hell image
        // further right.
        assertEquals(Phone.colour(GameData.imgSky), Phone.pixel(intro, 30, 0x83 + 20));
        assertEquals(Phone.colour(GameData.imgHell), Phone.pixel(intro, 0x79 + 20, 0x83 + 20));
        Phone.press(intro, Canvas.RIGHT);
        // Right then Fire starts level 11. The level timer must change within 300 ms, and exactly
        // one intro loop thread must have ended.
        Phone.press(intro, Canvas.FIRE);
        assertTrue(Phone.current() instanceof GameCanvas);
        assertEquals(11, GameData.currentLevel);
        int timer = GameData.levelTimer;
        Thread.sleep(300);
        assertTrue("the game loop runs", GameData.levelTimer != timer);
        assertEquals("the intro loop ends", loops - 1, introLoops());
    }

    @Test
    public void theRightSoftKeyChoosesHell() throws Exception {
        IntroCanvas intro = Phone.start();
        Phone.press(intro, Canvas.FIRE);
        // On the world choice, the right soft key picks hell directly, which starts level 21.
        Phone.press(intro, -7);
        assertTrue(Phone.current() instanceof GameCanvas);
        assertEquals(21, GameData.currentLevel);
    }

    @Test
    public void fireOnExitEndsTheMidlet() throws Exception {
        IntroCanvas intro = Phone.start();
        Phone.press(intro, Canvas.RIGHT);
        Phone.press(intro, Canvas.FIRE);
        // Once Exit is fired, the MIDlet bridge no longer reports this MIDlet as current.
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void pauseStopsTheIntroLoopAndStartAppStartsItAgainOnTheEventThread() throws Exception {
        final IntroCanvas intro = Phone.start();
        final int loops = introLoops();
        final boolean[] done = new boolean[3];
        Display display = Display.getDisplay(Phone.midlet);
        // pauseApp runs on the display's event thread while the intro loop waits on that thread.
        // If pauseApp needed something the loop holds, it would never return and done[0] would
        // stay false.
        display.callSerially(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(200); // the intro loop now waits in serviceRepaints for this thread
                } catch (InterruptedException e) {
                }
                Phone.midlet.pauseApp();
                done[0] = true;
            }
        });
        // waitUntil gives up silently after 200 × 50 ms = 10 s, so the assertions that follow
        // carry the verdict.
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                return done[0] && introLoops() == loops - 1;
            }
        });
        assertTrue("the intro loop holds no lock pauseApp waits for", done[0]);
        assertEquals("pauseApp stops the intro loop", loops - 1, introLoops());
        // startApp is also called on the event thread. It must return, and the intro must restart:
        // the second logo shows and the thread count is back to its earlier value.
        display.callSerially(new Runnable() {
            public void run() {
                Phone.midlet.startApp(); // as MicroEmulator's window does when it is restored
                done[1] = true;
            }
        });
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                return done[1] && Phone.shows(intro, GameData.imgMlLogo);
            }
        });
        assertTrue("startApp returns and the intro starts again", done[1]);
        assertEquals(loops, introLoops());
        // destroyApp, called the same way, must end the intro loop.
        display.callSerially(new Runnable() {
            public void run() {
                Phone.midlet.destroyApp(true);
                done[2] = true;
            }
        });
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                return done[2] && introLoops() == loops - 1;
            }
        });
        assertTrue(done[2]);
        assertEquals("destroyApp stops the intro loop", loops - 1, introLoops());
    }

    /** How many threads run the intro loop. */
    private static int introLoops() {
        int loops = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Each stack frame whose class is exactly IntroCanvas and whose method is run adds
                // one. A snapshot therefore counts the threads inside that loop at one instant,
                // and the count can change between calls.
                if (frame.getClassName().equals(IntroCanvas.class.getName()) && frame.getMethodName().equals("run")) {
                    loops++;
                }
            }
        }
        return loops;
    }
}
