/*
 * Starts the game as a MIDP application. The constructor copies resource file names and sizes from
 * the application descriptor into GameData and builds the intro screen. startApp shows that screen
 * and starts its thread, and pauseApp and destroyApp stop the thread.
 */
package game.masterlogic;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MasterLogicMIDlet extends MIDlet
{
    private GameCanvas gameScreen=null;
    private IntroCanvas introCanvas=null;
    
    public MasterLogicMIDlet () {
        // Read resource file names and sizes from the application descriptor.
        try {
            GameData.blastFileName = getAppProperty("NAME_FILE_BLAST");
            GameData.blastFileSize = Integer.parseInt(getAppProperty("SIZE_FILE_BLAST"));
            GameData.winFileName = getAppProperty("NAME_FILE_WIN");
            GameData.winFileSize = Integer.parseInt(getAppProperty("SIZE_FILE_WIN"));
            GameData.part1FileName = getAppProperty("NAME_FILE_PART1");
            GameData.part1FileSize = Integer.parseInt(getAppProperty("SIZE_FILE_PART1"));
            GameData.part2FileName = getAppProperty("NAME_FILE_PART2");
            GameData.part2FileSize = Integer.parseInt(getAppProperty("SIZE_FILE_PART2"));
            GameData.part3FileName = getAppProperty("NAME_FILE_PART3");
            GameData.part3FileSize = Integer.parseInt(getAppProperty("SIZE_FILE_PART3"));
            GameData.faultFileName = getAppProperty("NAME_FILE_FAULT");
            GameData.faultFileSize = Integer.parseInt(getAppProperty("SIZE_FILE_FAULT"));
            GameData.winGameFileName = getAppProperty("NAME_FILE_WIN_GAME");
            GameData.winGameFileSize = Integer.parseInt(getAppProperty("SIZE_FILE_WIN_GAME"));
        } catch (Exception e) {
        }

        introCanvas = new IntroCanvas(this, null);
    }

    public void startApp ( ) {
        // The thread starts on each startApp, to match the stop done in pauseApp.
        Display.getDisplay(this).setCurrent(introCanvas);
        introCanvas.startThread();
    }

    public void pauseApp ( ) {
        introCanvas.stopThread();
    }

    public void destroyApp (boolean unconditional) { 	
        introCanvas.stopThread();	
    }

    void quit () {
        // destroyApp runs first because the platform does not call it after notifyDestroyed, so
        // the intro thread is stopped before the MIDlet reports itself destroyed.
        destroyApp(false);
        notifyDestroyed();
    }               



}
