/*
 * Runs the game on a full-screen canvas. A worker thread from startThread calls update about every
 * 100 ms, repaints, and then holds the screen while level overlays show. keyPressed runs on the
 * event thread and stores the latest game action in lastAction; the next update passes it to the
 * Level. Most game state lives in static GameData fields shared with Level and Hud. The screen,
 * menuSelection and menuState fields choose the menu picture and its choices, and startLevel and
 * loseLife queue overlays that run later shows and clears.
 */
package game.masterlogic;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameCanvas extends FullCanvas implements Runnable {
    private final MasterLogicMIDlet midlet;
    /**
     * Volatile so run sees stopThread's change at once. run loops only while this field still
     * names its own thread, so clearing or replacing it ends the old loop.
     */
    private volatile Thread thread = null;
    private final Hud hud = new Hud();
    private final Level stage = new Level();
    private final SaveStore storage = new SaveStore();
    /**
     * Set by keyPressed and consumed by update. run zeroes it after each update, so each press is
     * acted on at most once.
     */
    private int lastAction = 0;
    private static SoundClip soundIntro;
    private static SoundClip blastSound;
    private static SoundClip winSound;
    private static SoundClip part1Sound;
    private static SoundClip part2Sound;
    private static SoundClip part3Sound;
    private static SoundClip faultSound;
    private static SoundClip winGameSound;
    /**
     * Cleared by startLevel and loseLife so that key presses are dropped. run sets it true again
     * at the next frameTimer rollover, and quit does nothing while it is false.
     */
    private boolean started = false;
    private volatile boolean inMenu = false;
    /**
     * Values 11, 12 and 13 are 10 plus menuSelection and pick a menu picture. Value 14 is the help
     * screen, during which left and right are ignored.
     */
    private int screen = 12;
    /**
     * Grows by 100 per frame and passes 200 on the third frame (0, 100, 200, 300). It is then
     * reset, and keyReady and started are re-armed.
     */
    private int frameTimer = 0;
    private int menuSelection = 2;
    private boolean keyReady = true;
    private boolean pendingClear = false;
    private boolean gameOver = false;
    private boolean skipLoad = false;
    /**
     * 1 is the pause menu, 2 is the world choice that paintMenu draws, and 0 is the menu after a
     * game over or a finished level. FIRE on the middle item resumes play in state 1 but moves
     * state 0 to 2.
     */
    private int menuState = 1;
    private boolean showLoading = false;
    private boolean confirming = false;
    /**
     * Holds the clip index last passed to playSound, or 0 before any, so that clip can be stopped
     * first.
     */
    private int currentSound = 0;

    GameCanvas(MasterLogicMIDlet midlet) {
        this.midlet = midlet;
        try {
            GameData.currentLevel = GameData.startLevel + 1;
            stage.loadLevel(GameData.currentLevel);
            blastSound = createSound(1);
            winSound = createSound(2);
            part1Sound = createSound(3);
            part2Sound = createSound(4);
            part3Sound = createSound(5);
            faultSound = createSound(6);
            winGameSound = createSound(7);
            // Index 1000 matches no case in createSound, so this clip loads the blast resource as
            // well.
            soundIntro = createSound(1000);
        } catch (Exception e) {
        }
    }

    synchronized void startThread() {
        thread = new Thread(this);
        thread.start();
        started = true;
    }

    synchronized void stopThread() {
        started = false;
        thread = null;
    }

    public void run() {
        Thread current = Thread.currentThread();
        try {
            // Each pass is one frame: update unless in the menu, drop any unused key action, paint
            // synchronously, then wait out the rest of 100 ms.
            while (current == thread) {
                long frameStart = System.currentTimeMillis();
                if (!inMenu) { update(); }
                lastAction = 0;
                repaint(0, 0, getWidth(), getHeight());
                serviceRepaints();
                long elapsed = System.currentTimeMillis() - frameStart;
                frameTimer += 100;
                if (frameTimer > 200) {
                    frameTimer = 0;
                    keyReady = true;
                    started = true;
                }
                // For example, a frame that took 30 ms waits 70 ms more. A frame slower than 100
                // ms does not wait at all.
                if (elapsed < 100L) { synchronized (this) { wait(100L - elapsed); } }
                synchronized (this) {
                    if (!inMenu) {
                        confirming = false;
                        // Hud skips overlays while overlayDelayed is set, so the overlay appears
                        // on the next frame after this timeoutShort pause.
                        if (GameData.overlayDelayed) {
                            GameData.overlayDelayed = false;
                            wait(GameData.timeoutShort);
                        } else if (GameData.showOverlay) {
                            // The overlay was painted this frame, and these waits keep it on
                            // screen: timeoutLong always, plus 3000 ms more after a won game.
                            wait(GameData.timeoutLong);
                            if (GameData.gameWon) { wait(3000L); }
                            GameData.showOverlay = false;
                            // After a game over the menu opens in state 0 with the middle item
                            // selected, so FIRE leads to the world choice.
                            if (gameOver) {
                                menuState = 0; inMenu = true; menuSelection = 2; screen = 12; gameOver = false;
                            }
                            if (GameData.gameWon) {
                                GameData.gameWon = false; GameData.frameCount = 0; menuSelection = 2; screen = 12;
                            }
                            // Once any overlay is done, the current level is reloaded from
                            // scratch. After startLevel, currentLevel already names the next
                            // level.
                            GameData.frameCount = 0; stage.loadLevel(GameData.currentLevel);
                        }
                    }
                }
            }
        } catch (InterruptedException e) { }
    }

    public void paint(Graphics g) {
        if (!inMenu) {
            // The background follows the level band: 0 to 10, 11 to 20, and anything higher.
            if (GameData.currentLevel >= 0 && GameData.currentLevel <= 10) { g.drawImage(GameData.imgGameScreen, 0, 0, 0); }
            else if (GameData.currentLevel >= 11 && GameData.currentLevel <= 20) { g.drawImage(GameData.imgGameScreen2, 0, 0, 0); }
            else { g.drawImage(GameData.imgGameScreen3, 0, 0, 0); }
            // Clearing showLoading here keeps "Loading..." on menu paints only until the first
            // game frame.
            stage.paint(g); paintHud(g); showLoading = false;
        } else { paintMenu(g); }
    }

    public void keyRepeated(int keyCode) { keyPressed(keyCode); }

    public void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        switch (gameAction) {
            case RIGHT:
                // Left and right move the menu highlight even during play, and openMenu later
                // resets it. keyReady limits a held key to one move per frameTimer cycle.
                if (keyReady && screen != 14) {
                    // menuSelection stays within 1 to 3. From 2, a right press gives 3 and screen
                    // 13, and a second press only clears keyReady.
                    if (menuSelection != 3) { menuSelection++; screen = 10 + menuSelection; }
                    keyReady = false;
                }
                break;
            case LEFT:
                if (keyReady && screen != 14) {
                    if (menuSelection != 1) { menuSelection--; screen = 10 + menuSelection; }
                    keyReady = false;
                }
                break;
            case FIRE:
                if (inMenu) {
                    if (menuState <= 1) {
                        if (screen == 14) { screen = 12; menuSelection = 2; confirming = false; }
                        else if (menuSelection == 1) { showInfo(); confirming = true; pendingClear = false; }
                        else if (menuSelection == 2) { if (menuState == 1) inMenu = false; else menuState = 2; }
                        else if (menuSelection == 3) { quit(); }
                    } else {
                        // FIRE in the world choice starts level 1, 11 or 21, because startLevel
                        // adds one to the 0, 10 or 20 set here. skipLoad makes startLevel skip its
                        // jingle once.
                        menuState = 1; skipLoad = true; showLoading = true;
                        if (menuSelection == 1) { GameData.currentLevel = 0; inMenu = false; startLevel(); }
                        else if (menuSelection == 2) { GameData.currentLevel = 10; inMenu = false; startLevel(); }
                        else if (menuSelection == 3) { GameData.currentLevel = 20; inMenu = false; startLevel(); }
                    }
                }
                break;
            case GAME_C:
                // A soundIconTimer of 1 makes Hud show the sound-state icon until update clears
                // it.
                GameData.sfxOn = !GameData.sfxOn; GameData.soundIconTimer = 1;
                break;
            case 0:
                // soft keys report no game action
                switch (keyCode) {
                    // The left soft key opens the menu from play, picks the first world in the
                    // world choice, shows help from the main menu, or leaves help.
                    case -6:
                        if (!inMenu) openMenu();
                        else if (menuState == 2) { menuState = 1; skipLoad = true; showLoading = true; GameData.currentLevel = 0; inMenu = false; startLevel(); }
                        else if (screen != 14) showInfo();
                        else { confirming = false; screen = 12; menuSelection = 2; }
                        break;
                    // In play, the right soft key is ignored until started is set and while an
                    // animation runs. In the world choice it picks the third world, and in the
                    // menu it closes help or quits.
                    case -7:
                        // pushing the timer past its limit restarts the level
                        if (!inMenu) { if (started && !GameData.animating) GameData.levelTimer = 10001; }
                        else if (menuState == 2) { menuState = 1; skipLoad = true; showLoading = true; GameData.currentLevel = 20; inMenu = false; startLevel(); }
                        else if (started) { if (confirming || menuState == 2) { screen = 12; menuSelection = 2; confirming = false; } else quit(); }
                        break;
                }
                break;
            default:
                break;
        }
        // No action reaches the level while started is false or a teleport is under way.
        lastAction = gameAction; if (!started || GameData.teleporting) lastAction = 0;
    }

    private void showInfo() { screen = 14; confirming = true; }

    private synchronized void update() {
        GameData.levelTimer += 100;
        // Every update adds 100, so after 100 updates, about ten seconds, the level timer reaches
        // 10000 and costs a life. A handleAction result of 1 resets it.
        if (GameData.levelTimer >= 10000) { GameData.levelTimer = 0; loseLife(); GameData.levelTimer = 0; }
        // Starting from 1, the icon timer reads 801 on the eighth step and is cleared, which hides
        // the icon.
        if (GameData.soundIconTimer > 0) { GameData.soundIconTimer += 100; if (GameData.soundIconTimer > 800) GameData.soundIconTimer = 0; }
        GameData.platformTimer += 100;
        // The platform timer passes 700 on the eighth step (800), so the platform moves about
        // every 0.8 s.
        if (GameData.platformTimer > 700) { GameData.platformTimer = 0; stage.movePlatform(); }
        if (GameData.animating) {
            GameData.animFrame++;
            // A phase ends when animFrame reaches 9, so Hud sees frames 1 to 8.
            if (GameData.animFrame > 8) {
                // frameCount 1 or 2 comes from loseLife. The lost-life or lost-game overlay is
                // therefore queued only after the hero blast has played.
                if (GameData.frameCount == 1 || GameData.frameCount == 2) { GameData.overlayDelayed = true; GameData.showOverlay = true; GameData.levelTimer = 0; }
                GameData.animating = false; GameData.heroBlasting = false; GameData.blasting = false;
                if (GameData.teleportArriving) { GameData.teleportArriving = false; GameData.levelTimer = 0; }
                // A teleport has two phases. When the leaving phase ends, stage.tick runs and the
                // arriving phase starts at once.
                if (GameData.teleportLeaving) { stage.tick(); GameData.teleportLeaving = false; GameData.teleportArriving = true; GameData.animating = true; GameData.levelTimer = 0; }
                GameData.animFrame = 0;
            }
            stage.publishPosition();
        }
        int actionResult = 1;
        if (lastAction != 0) {
            actionResult = stage.handleAction(lastAction);
            // A result of 1 plays the blast clip, resets the level timer and starts a blast
            // animation unless one is already running.
            if (actionResult == 1) { if (GameData.sfxOn) playSound(1); GameData.levelTimer = 0; }
            lastAction = 0;
            if (actionResult == 1 && !GameData.animating) { GameData.animating = true; GameData.blasting = true; GameData.heroBlasting = false; GameData.teleportLeaving = false; GameData.teleportArriving = false; GameData.animFrame = 0; }
        }
        // Re-armed on every step while teleporting holds and no blast is running.
        if (GameData.teleporting && !GameData.blasting) { GameData.animating = true; GameData.heroBlasting = false; GameData.blasting = false; GameData.teleportLeaving = true; GameData.teleportArriving = false; }
        if (stage.isComplete()) {
            // With menuAfterLevel set, the menu opens in state 0; otherwise the next level starts
            // at once.
            if (GameData.menuAfterLevel) { menuState = 0; openMenu(); }
            else startLevel();
        }
    }

    /**
     * Expects currentLevel to hold the level being left, or 0, 10 or 20 from the world choice. It
     * records that value as startLevel and then advances by one.
     */
    private void startLevel() {
        started = false; GameData.levelTimer = 0; GameData.timePeriod = 0; GameData.teleporting = false;
        GameData.lives = GameData.livesStart; GameData.startLevel = GameData.currentLevel;
        if (!skipLoad) {
            if (GameData.sfxOn) {
                // The jingle follows the level before the increment: finishing level 10 plays clip
                // 3, and finishing level 11 plays clip 4.
                if (GameData.currentLevel >= 1 && GameData.currentLevel <= 10) { playSound(3); }
                else if (GameData.currentLevel >= 11 && GameData.currentLevel <= 20) { playSound(4); }
                else if (GameData.currentLevel >= 21 && GameData.currentLevel <= 30) { playSound(5); }
            }
        } else { skipLoad = false; }
        // frameCount 3 selects the level-reached overlay in Hud.
        GameData.currentLevel++; GameData.frameCount = 3;
        // Past level 30 the game is won. Play returns to level 1, frameCount 4 selects the win
        // overlay, and gameOver makes run open the menu afterwards.
        if (GameData.currentLevel > 30) {
            GameData.gameWon = true; GameData.currentLevel = 1; GameData.startLevel = 0;
            gameOver = true; menuSelection = 2; screen = 12; GameData.frameCount = 4;
            if (GameData.sfxOn) playSound(7);
        }
        GameData.showOverlay = true; GameData.heroBlasting = false; GameData.animating = false;
        GameData.blasting = false; GameData.teleportLeaving = false; GameData.teleportArriving = false;
        stage.loadLevel(GameData.currentLevel); lastAction = 0; GameData.levelTimer = 0;
    }

    private void loseLife() {
        started = false;
        if (GameData.sfxOn) playSound(6);
        GameData.timePeriod = 0; stage.clearPlayerCell(); GameData.lives--;
        GameData.animating = true; GameData.heroBlasting = true; GameData.blasting = false;
        GameData.teleportLeaving = false; GameData.teleportArriving = false; GameData.frameCount = 1;
        // Lives are refilled at once on a game over, which is why Hud draws 0 while frameCount is
        // 2.
        if (GameData.lives <= 0) { GameData.lives = GameData.livesStart; gameOver = true; GameData.frameCount = 2; }
        storage.saveValue(GameData.startLevel);
        // The blast is drawn at the hero's cell, copied before loadPosition runs.
        GameData.animX = GameData.heroX; GameData.animY = GameData.heroY;
        stage.loadPosition(); lastAction = 0; GameData.levelTimer = 0;
    }

    private void openMenu() {
        inMenu = true; keyReady = true; screen = 12; menuSelection = 2;
    }

    private void paintMenu(Graphics g) {
        try {
            Image image = null;
            switch (screen) {
                case 11: image = GameData.imgMenu1; break;
                case 13: image = GameData.imgMenu3; break;
                case 12: image = GameData.imgMenu2; break;
                case 14: image = GameData.imgHelp; break;
            }
            // Pictures are centered; a 100-pixel-wide picture on a 176-pixel-wide canvas is drawn
            // at x 38.
            if (image != null) g.drawImage(image, (getWidth() - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2, 0);
            if (menuState == 2) {
                g.drawImage(GameData.imgSky, 12, 131, 0);
                g.drawImage(GameData.imgEgypt, 67, 150, 0);
                g.drawImage(GameData.imgHell, 121, 131, 0);
            }
            if (showLoading) { g.setColor(0xFFFFFF); g.drawString("Loading...", 7, getHeight() / 2, 0); }
        } catch (Exception e) { }
    }

    private void quit() {
        // Does nothing while started is false. Otherwise it stores startLevel, closes storage,
        // stops the loop and asks the midlet to quit.
        if (started) { try { storage.saveValue(GameData.startLevel); storage.close(); } catch (Exception e) { } stopThread(); midlet.quit(); }
    }

    private void paintHud(Graphics g) { hud.drawHud(g); }

    /**
     * Maps clip indexes 1 to 7 to a GameData resource name and size; any other index gets the
     * blast resource.
     */
    private SoundClip createSound(int idx) {
        String resource = ""; int size = 0;
        switch (idx) {
            case 1: resource = GameData.blastFileName; size = GameData.blastFileSize; break;
            case 2: resource = GameData.winFileName; size = GameData.winFileSize; break;
            case 3: resource = GameData.part1FileName; size = GameData.part1FileSize; break;
            case 4: resource = GameData.part2FileName; size = GameData.part2FileSize; break;
            case 5: resource = GameData.part3FileName; size = GameData.part3FileSize; break;
            case 6: resource = GameData.faultFileName; size = GameData.faultFileSize; break;
            case 7: resource = GameData.winGameFileName; size = GameData.winGameFileSize; break;
            default: resource = GameData.blastFileName; size = GameData.blastFileSize; break;
        }
        return new SoundClip(resource, size, 1);
    }

    /**
     * Stops the clip recorded in currentSound if it is still playing, then plays clip idx once.
     * currentSound is updated even when the new clip is uninitialized and does not play.
     */
    private void playSound(int idx) {
        switch (currentSound) {
            case 1: if (blastSound.getState() == Sound.SOUND_PLAYING) blastSound.stopSound(); break;
            case 2: if (winSound.getState() == Sound.SOUND_PLAYING) winSound.stopSound(); break;
            case 3: if (part1Sound.getState() == Sound.SOUND_PLAYING) part1Sound.stopSound(); break;
            case 4: if (part2Sound.getState() == Sound.SOUND_PLAYING) part2Sound.stopSound(); break;
            case 5: if (part3Sound.getState() == Sound.SOUND_PLAYING) part3Sound.stopSound(); break;
            case 6: if (faultSound.getState() == Sound.SOUND_PLAYING) faultSound.stopSound(); break;
            case 7: if (winGameSound.getState() == Sound.SOUND_PLAYING) winGameSound.stopSound(); break;
        }
        switch (idx) {
            case 1: if (blastSound.getState() != Sound.SOUND_UNINITIALIZED) blastSound.playSound(1); currentSound = 1; break;
            case 2: if (winSound.getState() != Sound.SOUND_UNINITIALIZED) winSound.playSound(1); currentSound = 2; break;
            case 3: if (part1Sound.getState() != Sound.SOUND_UNINITIALIZED) part1Sound.playSound(1); currentSound = 3; break;
            case 4: if (part2Sound.getState() != Sound.SOUND_UNINITIALIZED) part2Sound.playSound(1); currentSound = 4; break;
            case 5: if (part3Sound.getState() != Sound.SOUND_UNINITIALIZED) part3Sound.playSound(1); currentSound = 5; break;
            case 6: if (faultSound.getState() != Sound.SOUND_UNINITIALIZED) faultSound.playSound(1); currentSound = 6; break;
            case 7: if (winGameSound.getState() != Sound.SOUND_UNINITIALIZED) winGameSound.playSound(1); currentSound = 7; break;
        }
    }
}
