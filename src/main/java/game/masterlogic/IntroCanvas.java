/*
 * Runs the intro and main menu. A background thread shows two logos for about a second each, loads
 * the menu images into GameData's static fields, and then loops repainting the menu. The key
 * handlers change state, which picks the image drawState draws, and menuSelection, which tracks
 * the highlighted entry. FIRE on the first menu opens a level choice; picking a level sets
 * GameData.startLevel to 0, 10 or 20, and startGame loads the game images, shows the GameCanvas,
 * starts its thread and stops this one. The loop sets keyReady and timeoutElapsed about every 150
 * ms, and these gate key input.
 */
package game.masterlogic;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroCanvas
        extends FullCanvas
        implements Runnable {
    /**
     * Read by the run loop and cleared from other threads, so volatile keeps the loop's identity
     * check current.
     */
    private volatile Thread thread;
    private final MasterLogicMIDlet midlet;
    private GameCanvas gameScreen;
    /**
     * Selects the image to draw: 2 and 3 are the logos, 11 to 13 the menu pages, 14 help. It
     * starts at 0, so nothing centered is drawn until run sets 2.
     */
    private int state = 0;
    /**
     * Kept between 1 and 3 by LEFT and RIGHT, with state = 10 + menuSelection mapping it to menu
     * pages 11 to 13. It starts at 2 to match page 12, which run shows after loading.
     */
    private int menuSelection = 2;
    /**
     * Cleared by each LEFT or RIGHT press and restored by the run loop, so key repeat moves the
     * selection at most once per loop period.
     */
    private boolean keyReady = true;
    private String loadingText = "Loading...";
    private boolean showLoadingText = false;
    private boolean assetsLoaded = false;
    /**
     * 2 means the level choice, where the three level pictures are drawn; any value of 1 or less
     * is treated as the first menu.
     */
    private int menuLevel = 0;
    /**
     * Stays false until the loop first reaches its 150 ms mark, so FIRE and the -7 quit are
     * ignored until the menu has been up briefly.
     */
    private boolean timeoutElapsed = false;

    public IntroCanvas(MasterLogicMIDlet midlet, GameCanvas gameScreen) {
        this.midlet = midlet;
        this.gameScreen = gameScreen;
        // The logos are loaded here so they exist when run first paints state 2; a failed load is
        // swallowed, and drawState skips a null image.
        try {
            GameData.imgLogo1 = Image.createImage("/icon/logo1.png");
            GameData.imgMlLogo = Image.createImage("/icon/ml_logo.png");
        } catch (Exception e) {
        }
    }

    protected void paint(Graphics graphics) {
        this.drawState(graphics);
    }

    /**
     * Change the state to display the help picture
     */
    private void showHelp() {
        this.state = 14;
    }

    /**
     * Load the game images, switch to the game screen and drop the thread references
     */
    private void startGame() {
        // Set before loadImages repaints, so the loading text is drawn over the current screen
        // while the game images load.
        this.showLoadingText = true;
        this.loadImages();
        if (this.gameScreen == null) {
            this.gameScreen = new GameCanvas(this.midlet);
        }
        // The game canvas takes the display before its thread starts; stopThread afterwards lets
        // the intro loop exit at its next check.
        Display.getDisplay(this.midlet).setCurrent(this.gameScreen);
        this.gameScreen.startThread();
        this.stopThread();
    }

    /**
     * Quit the game
     */
    private void quit() {
        // Clearing the thread makes the run loop exit before the MIDlet quits.
        this.thread = null;
        this.midlet.quit();
    }

    /**
     * Draws the image of the current state, the level choices on the second menu
     * and the loading text
     */
    private void drawState(Graphics graphics) {
        try {
            Image image = null;
            switch (this.state) {
                case 2:
                    image = GameData.imgLogo1;
                    break;
                case 3:
                    image = GameData.imgMlLogo;
                    break;
                case 11:
                    image = GameData.imgMenu1;
                    break;
                case 12:
                    image = GameData.imgMenu2;
                    break;
                case 13:
                    image = GameData.imgMenu3;
                    break;
                case 14:
                    image = GameData.imgHelp;
            }
            if (image != null) {
                // Centers the image; for example, a 176-wide canvas and a 120-wide image give x =
                // 28. In MIDP an anchor of 0 means TOP|LEFT.
                graphics.drawImage(image, (this.getWidth() - image.getWidth()) / 2, (this.getHeight() - image.getHeight()) / 2, 0);
            }
            if (this.menuLevel == 2) {
                // Fixed positions, drawn on top of the menu image, for the three level pictures.
                graphics.drawImage(GameData.imgSky, 12, 131, 0);
                graphics.drawImage(GameData.imgEgypt, 67, 150, 0);
                graphics.drawImage(GameData.imgHell, 121, 131, 0);
            }
            if (this.showLoadingText) {
                graphics.setColor(0xffffff);
                graphics.drawString(this.loadingText, 7, this.getHeight() / 2, 0);
            }
        } catch (Exception e) {
        }
    }

    protected synchronized void restartLoop() {
        this.run();
    }

    /**
     * Treats a repeated key like a new key press
     */
    public void keyRepeated(int keyCode) {
        this.keyPressed(keyCode);
    }

    /**
     * Handles the soft keys, menu navigation and the fire key
     */
    public void keyPressed(int keyCode) {
        // getGameAction returns 0 for keys with no game action, so the FullCanvas soft keys -6 and
        // -7 are told apart by raw key code.
        switch (this.getGameAction(keyCode)) {
            case 0: {
                switch (keyCode) {
                    // On the level choice, -7 starts level 20. Otherwise it returns from help to
                    // page 12 with selection 2, or quits once timeoutElapsed is set.
                    case -7: {
                        if (this.menuLevel != 2) {
                            if (this.state == 14) {
                                this.state = 12;
                                this.menuSelection = 2;
                            } else if (this.timeoutElapsed) {
                                this.quit();
                            }
                            break;
                        }
                        GameData.startLevel = 20;
                        this.startGame();
                        break;
                    }
                    // On the level choice, -6 starts level 0. Otherwise it toggles between help
                    // and menu page 12.
                    case -6: {
                        if (this.menuLevel != 2) {
                            if (this.state == 14) {
                                this.state = 12;
                                this.menuSelection = 2;
                            } else {
                                this.showHelp();
                            }
                            break;
                        }
                        GameData.startLevel = 0;
                        this.startGame();
                        break;
                    }
                }
                break;
            }
            case FIRE: {
                if (!this.timeoutElapsed) break;
                // First menu: selection 1 opens help, 2 enters the level choice on page 11 with
                // selection 1, and 3 quits. A FIRE press while help is shown returns to page 12.
                if (this.menuLevel <= 1) {
                    if (this.state == 14) {
                        this.state = 12;
                        this.menuSelection = 2;
                    } else if (this.menuSelection == 1) {
                        if (this.state != 14) {
                            this.showHelp();
                        }
                    } else if (this.menuSelection == 2) {
                        this.menuLevel = 2;
                        this.state = 11;
                        this.menuSelection = 1;
                    } else if (this.menuSelection == 3) {
                        this.quit();
                    }
                    break;
                }
                // Level choice: selection 1, 2 and 3 start levels 0, 10 and 20, that is 10 ×
                // (selection − 1).
                if (this.menuSelection == 1) {
                    GameData.startLevel = 0;
                    this.startGame();
                    break;
                }
                if (this.menuSelection == 2) {
                    GameData.startLevel = 10;
                    this.startGame();
                    break;
                }
                if (this.menuSelection != 3) break;
                GameData.startLevel = 20;
                this.startGame();
                break;
            }
            case LEFT: {
                // Blocked while help is shown. At selection 1 nothing moves, but keyReady is still
                // used up; from 3, for example, the selection goes to 2 and state to 12.
                if (!this.keyReady || this.state == 14) break;
                if (this.menuSelection != 1) {
                    --this.menuSelection;
                    this.state = 10 + this.menuSelection;
                }
                this.keyReady = false;
                break;
            }
            case RIGHT: {
                if (!this.keyReady || this.state == 14) break;
                // Mirror of LEFT: for example, from 2 the selection goes to 3 and state to 13, and
                // it never goes past 3.
                if (this.menuSelection != 3) {
                    ++this.menuSelection;
                    this.state = 10 + this.menuSelection;
                }
                this.keyReady = false;
            }
        }
    }

    /**
     * Starts the intro thread
     */
    synchronized void startThread() {
        // Each call makes a new thread; any earlier thread's loop ends, since this field no longer
        // refers to it.
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Clears the reference to the intro thread, which ends its loop
     */
    void stopThread() {
        this.thread = null;
    }

    /**
     * Shows the two logos while loading the menu images, then repaints the menu
     * and re-enables key input periodically until the thread is stopped
     */
    public synchronized void run() {
        try {
            int elapsed = 0;
            // run holds this object's monitor, and wait releases it during each pause.
            this.state = 2;
            this.repaint();
            this.wait(1000L);
            // An exception from these loads reaches the outer catch, so run ends without entering
            // the menu loop.
            GameData.imgMenu1 = Image.createImage("/images/menu1.png");
            GameData.imgMenu2 = Image.createImage("/images/menu2.png");
            GameData.imgMenu3 = Image.createImage("/images/menu3.png");
            GameData.imgHelp = Image.createImage("/images/help.png");
            // Failures of the level pictures are swallowed here, so the menu still appears.
            try {
                this.state = 3;
                this.repaint();
                this.wait(1000L);
                GameData.imgSky = Image.createImage("/images/sky.png");
                GameData.imgEgypt = Image.createImage("/images/egypet.png");
                GameData.imgHell = Image.createImage("/images/hell.png");
            } catch (Exception e) {
            }
            // Page 12 matches the initial menuSelection of 2.
            this.state = 12;

            // Runs until stopThread, quit or a later startThread replaces the reference.
            while (this.thread == Thread.currentThread()) {
                this.wait(50L);
                elapsed += 50;
                this.repaint();
                this.serviceRepaints();
                // elapsed goes 50, 100, 150; only at 150 is it reset, so the key flags are
                // restored about every third 50 ms pass.
                if (elapsed <= 100) continue;
                elapsed = 0;
                this.keyReady = true;
                this.timeoutElapsed = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the game images from the /images folder
     */
    private void loadImages() {
        try {
            // Flushes a frame with the loading text before the slow image loads block this thread.
            this.repaint();
            this.serviceRepaints();
            GameData.imgStart = Image.createImage("/images/start.png");
            GameData.imgStartHero = Image.createImage("/images/startwhero.png");
            GameData.imgBomb1 = Image.createImage("/images/bomb1.png");
            GameData.imgHero = Image.createImage("/images/hero.png");
            GameData.imgBombPlanted = Image.createImage("/images/bombp.png");
            GameData.imgPlatform = Image.createImage("/images/platform.png");
            GameData.imgPlatformHero = Image.createImage("/images/platformwhero.png");
            GameData.imgTeleport1 = Image.createImage("/images/teleport1.png");
            GameData.imgTeleport2 = Image.createImage("/images/teleport2.png");

            GameData.imgTimePoint = Image.createImage("/images/timepoint.png");
            GameData.imgBomb2 = Image.createImage("/images/bomb2.png");
            GameData.imgBomb2Alt = Image.createImage("/images/bomb2.png");
            GameData.imgBomb3 = Image.createImage("/images/bomb3.png");
            GameData.imgBomb4 = Image.createImage("/images/bomb4.png");
            GameData.imgBomb2Hero = Image.createImage("/images/bomb2whero.png");

            GameData.imgBomb3Alt = Image.createImage("/images/bomb3.png");
            GameData.imgBomb3Alt2 = Image.createImage("/images/bomb3.png");
            GameData.imgBomb4Alt = Image.createImage("/images/bomb4.png");
            GameData.imgTportIn1 = Image.createImage("/images/tportin1.png");
            GameData.imgTportIn2 = Image.createImage("/images/tportin2.png");
            GameData.imgTportIn3 = Image.createImage("/images/tportin3.png");
            GameData.imgTportIn4 = Image.createImage("/images/tportin4.png");
            GameData.imgTportOut1 = Image.createImage("/images/tportout1.png");
            GameData.imgTportOut2 = Image.createImage("/images/tportout2.png");
            GameData.imgTportOut3 = Image.createImage("/images/tportout3.png");
            GameData.imgTportOut4 = Image.createImage("/images/tportout4.png");
            GameData.imgGameScreen = Image.createImage("/images/gamescreen.png");
            GameData.imgGameScreen2 = Image.createImage("/images/gamescreen2.png");
            GameData.imgGameScreen3 = Image.createImage("/images/gamescreen3.png");
            GameData.imgTimeTick = Image.createImage("/images/timepoint.png");
            // Each digit image is stored at the index equal to its digit, so a digit value can
            // index the array directly.
            GameData.digitImages[1] = Image.createImage("/images/digit/1.png");
            GameData.digitImages[2] = Image.createImage("/images/digit/2.png");
            GameData.digitImages[3] = Image.createImage("/images/digit/3.png");
            GameData.digitImages[4] = Image.createImage("/images/digit/4.png");
            GameData.digitImages[5] = Image.createImage("/images/digit/5.png");
            GameData.digitImages[6] = Image.createImage("/images/digit/6.png");
            GameData.digitImages[7] = Image.createImage("/images/digit/7.png");
            GameData.digitImages[8] = Image.createImage("/images/digit/8.png");
            GameData.digitImages[9] = Image.createImage("/images/digit/9.png");
            GameData.digitImages[0] = Image.createImage("/images/digit/0.png");
            // Any failed load ends the method here, leaving the images after it unset.
            GameData.imgGotIt = Image.createImage("/images/gotit.png");
            GameData.imgGameWin = Image.createImage("/images/gamewin.png");
            GameData.imgLoseLevel = Image.createImage("/images/loselevel.png");
            GameData.imgLoseGame = Image.createImage("/images/losegame.png");
            GameData.imgSound = Image.createImage("/images/sound.png");
            GameData.imgNoSound = Image.createImage("/images/nosound.png");
        } catch (Exception e) {
        }
    }
}
