package game.masterlogic;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MasterLogicMIDlet extends MIDlet
{
    private GameCanvas menuScreen=null;
    private IntroCanvas gameCanvas=null;
    
    public MasterLogicMIDlet () {
        // Read resource file names and sizes from the application descriptor.
        try {
            GameData.playerName = getAppProperty("NAME_FILE_BLAST");
            GameData.hiScore = Integer.parseInt(getAppProperty("SIZE_FILE_BLAST"));
            GameData.messageText = getAppProperty("NAME_FILE_WIN");
            GameData.messageTimer = Integer.parseInt(getAppProperty("SIZE_FILE_WIN"));
            GameData.hintText = getAppProperty("NAME_FILE_PART1");
            GameData.hintTimer = Integer.parseInt(getAppProperty("SIZE_FILE_PART1"));
            GameData.statusText = getAppProperty("NAME_FILE_PART2");
            GameData.statusTimer = Integer.parseInt(getAppProperty("SIZE_FILE_PART2"));
            GameData.bannerText = getAppProperty("NAME_FILE_PART3");
            GameData.bannerTimer = Integer.parseInt(getAppProperty("SIZE_FILE_PART3"));
            GameData.creditsText = getAppProperty("NAME_FILE_FAULT");
            GameData.tickCounter = Integer.parseInt(getAppProperty("SIZE_FILE_FAULT"));
            GameData.languageCode = getAppProperty("NAME_FILE_WIN_GAME");
            GameData.lastInput = Integer.parseInt(getAppProperty("SIZE_FILE_WIN_GAME"));
        } catch (Exception e) {
        }

        gameCanvas = new IntroCanvas(this, null);
    }

    public void startApp ( ) {
        Display.getDisplay(this).setCurrent(gameCanvas);
        gameCanvas.startThread();
    }

    public void pauseApp ( ) {
        gameCanvas.stopThread();
    }

    public void destroyApp (boolean unconditional) { 	
        gameCanvas.stopThread();	
    }

    void quit () {
        destroyApp(false);
        notifyDestroyed();
    }               



}
