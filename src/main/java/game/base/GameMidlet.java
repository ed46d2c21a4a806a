package game.base;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet {
    protected static GameCanvas gameCanvas; // Game canvas object

    // called when the app is started from the menu
    protected void startApp() throws MIDletStateChangeException {
        if (!GameCanvas.started) {
            // create game canvas
            gameCanvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(gameCanvas); // set current canvas
            gameCanvas.startThread(); // start game loop thread
            GameCanvas.started = true;
        }
        GameCanvas.paused = false; // resume thread loop if it was already started
    }

    protected void pauseApp() {
        // pause the game canvas thread loop
        GameCanvas.paused = true;

        // notify the application that it has been paused
        this.notifyPaused();
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    public void exitApp() {
        try {
            // notify the application that it can be destroyed
            destroyApp(true);
            notifyDestroyed();
        } catch (Exception ex) {
            // unconditional so nothing to catch
        }
    }
}
