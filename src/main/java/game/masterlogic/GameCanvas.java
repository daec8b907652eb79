package game.masterlogic;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameCanvas extends FullCanvas implements Runnable {
    private final MasterLogicMIDlet midlet;
    private volatile Thread thread = null;
    private final Hud hud = new Hud();
    private final Level stage = new Level();
    private final SaveStore storage = new SaveStore();
    private int lastAction = 0;
    private static SoundClip soundIntro;
    private static SoundClip soundTrack1;
    private static SoundClip soundTrack2;
    private static SoundClip soundTrack3;
    private static SoundClip soundTrack4;
    private static SoundClip soundTrack5;
    private static SoundClip soundTrack6;
    private static SoundClip soundTrack7;
    private boolean started = false;
    private volatile boolean inMenu = false;
    private int screen = 12;
    private int frameTimer = 0;
    private int menuSelection = 2;
    private boolean keyReady = true;
    private boolean pendingClear = false;
    private boolean gameOver = false;
    private boolean skipLoad = false;
    private int menuState = 1;
    private boolean showLoading = false;
    private boolean confirming = false;
    private int currentSound = 0;

    GameCanvas(MasterLogicMIDlet midlet) {
        this.midlet = midlet;
        try {
            GameData.startLevel = GameData.startLevel;
            GameData.nextLevel = GameData.startLevel + 1;
            stage.loadLevel(GameData.nextLevel);
            soundTrack1 = createSound(1);
            soundTrack2 = createSound(2);
            soundTrack3 = createSound(3);
            soundTrack4 = createSound(4);
            soundTrack5 = createSound(5);
            soundTrack6 = createSound(6);
            soundTrack7 = createSound(7);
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
                if (elapsed < 100L) { synchronized (this) { wait(100L - elapsed); } }
                synchronized (this) {
                    if (!inMenu) {
                        confirming = false;
                        if (GameData.wasPressed) {
                            GameData.wasPressed = false;
                            wait(1100L);
                        } else if (GameData.vibrate) {
                            wait(2900L);
                            if (GameData.isPaused) { wait(3000L); }
                            GameData.vibrate = false;
                            if (gameOver) {
                                menuState = 0; inMenu = true; menuSelection = 2; screen = 12; gameOver = false;
                            }
                            if (GameData.isPaused) {
                                GameData.isPaused = false; GameData.frameCount = 0; menuSelection = 2; screen = 12;
                            }
                            GameData.frameCount = 0; stage.loadLevel(GameData.nextLevel);
                        }
                    }
                }
            }
        } catch (InterruptedException e) { }
    }

    public void paint(Graphics g) {
        if (!inMenu) {
            if (GameData.nextLevel >= 0 && GameData.nextLevel <= 10) { g.drawImage(GameData.imgGameScreen, 0, 0, 0); }
            else if (GameData.nextLevel >= 11 && GameData.nextLevel <= 20) { g.drawImage(GameData.imgGameScreen2, 0, 0, 0); }
            else { g.drawImage(GameData.imgGameScreen3, 0, 0, 0); }
            stage.paint(g); paintHud(g); showLoading = false;
        } else { paintMenu(g); }
    }

    public void keyRepeated(int keyCode) { keyPressed(keyCode); }

    public void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        switch (gameAction) {
            case 5:
                if (keyReady && screen != 14) {
                    if (menuSelection != 3) { menuSelection++; screen = 10 + menuSelection; }
                    keyReady = false;
                }
                break;
            case 2:
                if (keyReady && screen != 14) {
                    if (menuSelection != 1) { menuSelection--; screen = 10 + menuSelection; }
                    keyReady = false;
                }
                break;
            case 8:
                if (inMenu) {
                    if (menuState <= 1) {
                        if (screen == 14) { screen = 12; menuSelection = 2; confirming = false; }
                        else if (menuSelection == 1) { showInfo(); confirming = true; pendingClear = false; }
                        else if (menuSelection == 2) { if (menuState == 1) inMenu = false; else menuState = 2; }
                        else if (menuSelection == 3) { quit(); }
                    } else {
                        menuState = 1; skipLoad = true; showLoading = true;
                        if (menuSelection == 1) { GameData.nextLevel = 0; inMenu = false; startLevel(); }
                        else if (menuSelection == 2) { GameData.nextLevel = 10; inMenu = false; startLevel(); }
                        else if (menuSelection == 3) { GameData.nextLevel = 20; inMenu = false; startLevel(); }
                    }
                }
                break;
            case 11:
                GameData.sfxOn = !GameData.sfxOn; GameData.saveSlot = 1;
                break;
            case 0:
                // soft keys report no game action
                switch (keyCode) {
                    case -6:
                        if (!inMenu) openMenu();
                        else if (menuState == 2) { menuState = 1; skipLoad = true; showLoading = true; GameData.nextLevel = 0; inMenu = false; startLevel(); }
                        else if (screen != 14) showInfo();
                        else { confirming = false; screen = 12; menuSelection = 2; }
                        break;
                    case -7:
                        // pushing the timer past its limit restarts the level
                        if (!inMenu) { if (started && !GameData.paused) GameData.score = 10001; }
                        else if (menuState == 2) { menuState = 1; skipLoad = true; showLoading = true; GameData.nextLevel = 20; inMenu = false; startLevel(); }
                        else if (started) { if (confirming || menuState == 2) { screen = 12; menuSelection = 2; confirming = false; } else quit(); }
                        break;
                }
                break;
            default:
                break;
        }
        lastAction = gameAction; if (!started || GameData.teleporting) lastAction = 0;
    }

    private void showInfo() { screen = 14; confirming = true; }

    private synchronized void update() {
        GameData.score += 100;
        if (GameData.score >= 10000) { GameData.score = 0; loseLife(); GameData.score = 0; }
        if (GameData.saveSlot > 0) { GameData.saveSlot += 100; if (GameData.saveSlot > 800) GameData.saveSlot = 0; }
        GameData.bombsUsed += 100;
        if (GameData.bombsUsed > 700) { GameData.bombsUsed = 0; stage.moveBox(); }
        if (GameData.paused) {
            GameData.coins++;
            if (GameData.coins > 8) {
                if (GameData.frameCount == 1 || GameData.frameCount == 2) { GameData.wasPressed = true; GameData.vibrate = true; GameData.score = 0; }
                GameData.paused = false; GameData.levelWon = false; GameData.gameOver = false;
                if (GameData.debugMode) { GameData.debugMode = false; GameData.score = 0; }
                if (GameData.inGame) { stage.tick(); GameData.inGame = false; GameData.debugMode = true; GameData.paused = true; GameData.score = 0; }
                GameData.coins = 0;
            }
            stage.publishPosition();
        }
        int actionResult = 1;
        if (lastAction != 0) {
            actionResult = stage.handleAction(lastAction);
            if (actionResult == 1) { if (GameData.sfxOn) playSound(1); GameData.score = 0; }
            lastAction = 0;
            if (actionResult == 1 && !GameData.paused) { GameData.paused = true; GameData.gameOver = true; GameData.levelWon = false; GameData.inGame = false; GameData.debugMode = false; GameData.coins = 0; }
        }
        if (GameData.teleporting && !GameData.gameOver) { GameData.paused = true; GameData.levelWon = false; GameData.gameOver = false; GameData.inGame = true; GameData.debugMode = false; }
        if (stage.isComplete()) {
            if (GameData.musicOn) { menuState = 0; openMenu(); }
            else startLevel();
        }
    }

    private void startLevel() {
        started = false; GameData.score = 0; GameData.elapsedTicks = 0; GameData.teleporting = false;
        GameData.startLives = 3; GameData.startLevel = GameData.nextLevel;
        if (!skipLoad) {
            if (GameData.sfxOn) {
                if (GameData.nextLevel >= 1 && GameData.nextLevel <= 10) { playSound(3); }
                else if (GameData.nextLevel >= 11 && GameData.nextLevel <= 20) { playSound(4); }
                else if (GameData.nextLevel >= 21 && GameData.nextLevel <= 30) { playSound(5); }
            }
        } else { skipLoad = false; }
        GameData.nextLevel++; GameData.frameCount = 3;
        if (GameData.nextLevel > 30) {
            GameData.isPaused = true; GameData.nextLevel = 1; GameData.startLevel = 0;
            gameOver = true; menuSelection = 2; screen = 12; GameData.frameCount = 4;
            if (GameData.sfxOn) playSound(7);
        }
        GameData.vibrate = true; GameData.levelWon = false; GameData.paused = false;
        GameData.gameOver = false; GameData.inGame = false; GameData.debugMode = false;
        stage.loadLevel(GameData.nextLevel); lastAction = 0; GameData.score = 0;
    }

    private void loseLife() {
        started = false;
        if (GameData.sfxOn) playSound(6);
        GameData.elapsedTicks = 0; stage.clearPlayerCell(); GameData.startLives--;
        GameData.paused = true; GameData.levelWon = true; GameData.gameOver = false;
        GameData.inGame = false; GameData.debugMode = false; GameData.frameCount = 1;
        if (GameData.startLives <= 0) { GameData.startLives = 3; gameOver = true; GameData.frameCount = 2; }
        storage.saveValue(GameData.startLevel);
        GameData.heroDir = GameData.heroX; GameData.heroState = GameData.heroY;
        stage.loadPosition(); lastAction = 0; GameData.score = 0;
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
        if (started) { try { storage.saveValue(GameData.startLevel); storage.close(); } catch (Exception e) { } thread = null; stopThread(); midlet.quit(); }
    }

    private void paintHud(Graphics g) { hud.drawHud(g); }

    private SoundClip createSound(int idx) {
        String resource = ""; int size = 0;
        switch (idx) {
            case 1: resource = GameData.playerName; size = GameData.hiScore; break;
            case 2: resource = GameData.messageText; size = GameData.messageTimer; break;
            case 3: resource = GameData.hintText; size = GameData.hintTimer; break;
            case 4: resource = GameData.statusText; size = GameData.statusTimer; break;
            case 5: resource = GameData.bannerText; size = GameData.bannerTimer; break;
            case 6: resource = GameData.creditsText; size = GameData.tickCounter; break;
            case 7: resource = GameData.languageCode; size = GameData.lastInput; break;
            default: resource = GameData.playerName; size = GameData.hiScore; break;
        }
        return new SoundClip(resource, size, 1);
    }

    private void playSound(int idx) {
        switch (currentSound) {
            case 1: if (soundTrack1.getState() == 0) soundTrack1.stopSound(); break;
            case 2: if (soundTrack2.getState() == 0) soundTrack2.stopSound(); break;
            case 3: if (soundTrack3.getState() == 0) soundTrack3.stopSound(); break;
            case 4: if (soundTrack4.getState() == 0) soundTrack4.stopSound(); break;
            case 5: if (soundTrack5.getState() == 0) soundTrack5.stopSound(); break;
            case 6: if (soundTrack6.getState() == 0) soundTrack6.stopSound(); break;
            case 7: if (soundTrack7.getState() == 0) soundTrack7.stopSound(); break;
        }
        switch (idx) {
            case 1: if (soundTrack1.getState() != 3) soundTrack1.playSound(1); currentSound = 1; break;
            case 2: if (soundTrack2.getState() != 3) soundTrack2.playSound(1); currentSound = 2; break;
            case 3: if (soundTrack3.getState() != 3) soundTrack3.playSound(1); currentSound = 3; break;
            case 4: if (soundTrack4.getState() != 3) soundTrack4.playSound(1); currentSound = 4; break;
            case 5: if (soundTrack5.getState() != 3) soundTrack5.playSound(1); currentSound = 5; break;
            case 6: if (soundTrack6.getState() != 3) soundTrack6.playSound(1); currentSound = 6; break;
            case 7: if (soundTrack7.getState() != 3) soundTrack7.playSound(1); currentSound = 7; break;
        }
    }
}
