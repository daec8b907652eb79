package game.masterlogic;

import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the real MIDlet in MicroEmulator with no window, presses its keys and looks at its screens. */
class Phone {
    static MasterLogicMIDlet midlet;

    interface Condition {
        boolean holds();
    }

    /** Starts a new MasterLogicMIDlet from the descriptor and waits for the main menu. */
    static IntroCanvas start() throws InterruptedException {
        // Kept so the wait below knows the new MIDlet has replaced the one from an earlier test.
        final MIDlet before = MIDletBridge.getCurrentMIDlet();
        // A game from an earlier test would keep running its thread.
        if (current() instanceof GameCanvas) {
            ((GameCanvas) current()).stopThread();
        }
        final String jad = new File("MasterLogic.jad").getAbsolutePath();
        Thread host = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[]{"game.masterlogic.MasterLogicMIDlet", "--appclassloader", "system", "--propertiesjad", jad});
            }
        });
        // Headless.main does not return while the MIDlet runs, so it gets a daemon thread that the
        // JVM can exit past.
        host.setDaemon(true);
        host.start();
        waitUntil(new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != before && current() instanceof IntroCanvas;
            }
        });
        midlet = (MasterLogicMIDlet) MIDletBridge.getCurrentMIDlet();
        final IntroCanvas intro = (IntroCanvas) current();
        waitUntil(new Condition() {
            public boolean holds() {
                return GameData.imgMenu2 != null && shows(intro, GameData.imgMenu2);
            }
        });
        Thread.sleep(200);
        return intro;
    }

    /** Starts a new MIDlet and plays the world the intro's world choice reaches with these keys after Fire on Play. */
    static GameCanvas play(int... keys) throws InterruptedException {
        IntroCanvas intro = start();
        press(intro, Canvas.FIRE);
        for (int key : keys) {
            press(intro, key);
        }
        return (GameCanvas) current();
    }

    /** What the MIDlet shows; asks its own display, for Display.getDisplay here could race it to make one. */
    static Displayable current() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        DisplayAccess display = access == null ? null : access.getDisplayAccess();
        return display == null ? null : display.getCurrent();
    }

    /** Presses the key of a game action, or a soft key when action is -6 or -7, and gives the loops time to see it. */
    static void press(Canvas canvas, int action) throws InterruptedException {
        // Soft keys have no game action, so negative values are used as key codes as they are.
        int key = action < 0 ? action : canvas.getKeyCode(action);
        if (canvas instanceof IntroCanvas) {
            ((IntroCanvas) canvas).keyPressed(key);
        } else {
            ((GameCanvas) canvas).keyPressed(key);
        }
        // Every press costs 350 ms, which tests of the timer and overlays count on.
        Thread.sleep(350);
    }

    /** The hero can be moved: no blast or teleport is under way. */
    private static final Condition SETTLED = new Condition() {
        public boolean holds() {
            return !GameData.animating && !GameData.teleporting;
        }
    };

    /** Presses the arrows of a walk, each once the last blast is over. */
    static void walk(GameCanvas game, int... actions) throws InterruptedException {
        for (int action : actions) {
            waitUntil(SETTLED);
            press(game, action);
        }
        waitUntil(SETTLED);
    }

    /** The colour the player sees at x, y once the canvas is painted. */
    static int pixel(Canvas canvas, int x, int y) {
        // Paints into an offscreen image so the result is exactly what paint draws now, not the
        // emulator's last frame.
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        Graphics g = screen.getGraphics();
        if (canvas instanceof IntroCanvas) {
            ((IntroCanvas) canvas).paint(g);
        } else {
            ((GameCanvas) canvas).paint(g);
        }
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is forced opaque so that screen pixels and image pixels compare equal.
        return rgb[0] | 0xff000000;
    }

    static int colour(Image image) {
        int[] rgb = new int[1];
        // Takes the image's middle pixel, so two images with the same middle colour look alike to
        // shows and cellShows.
        image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
        return rgb[0] | 0xff000000;
    }

    /** Whether the canvas shows this full-screen image. */
    static boolean shows(Canvas canvas, Image image) {
        // Samples the middle column at y 20.
        return pixel(canvas, canvas.getWidth() / 2, 20) == colour(image);
    }

    /** Whether the board cell x, y of the game screen shows this tile. */
    static boolean cellShows(GameCanvas game, int x, int y, Image tile) {
        // Cell 2, 1 is sampled at 58, 65.
        return pixel(game, 18 + 20 * x, 45 + 20 * y) == colour(tile);
    }

    /** Waits while the run loop shows a lose-level, lose-game or got-it screen and then loads the level. */
    static void waitOutTheOverlay() throws InterruptedException {
        // Waits for the overlay to appear first, so a call right after the key does not return
        // before the run loop shows it.
        waitUntil(new Condition() {
            public boolean holds() {
                return GameData.showOverlay;
            }
        });
        waitUntil(new Condition() {
            public boolean holds() {
                return !GameData.showOverlay;
            }
        });
    }

    static void waitUntil(Condition condition) throws InterruptedException {
        // Gives up after 200 × 50 ms = 10 s without failing, so callers must assert afterwards.
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
    }
}
