package game.base;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import game.MainMenu;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * started status
     */
    public static boolean started = false;

    /**
     * paused flag
     */
    public static boolean paused = true;

    /**
     * reference to the game midlet
     */
    public static GameMidlet midlet = null;

    /**
     * waiting flag for switching scene
     */
    public static boolean switchingScene = true;

    /**
     * back buffer screen image object
     */
    protected static Image backBuffer = null;
    public static int screenWidth, screenHeight;

    /**
     * back buffer graphics object
     */
    public static Graphics bufferGraphics = null;
    public static DirectGraphics directGraphics = null;

    protected static Thread gameThread = null; // game loop thread
    public static final int FRAME_MS = 100;  // desired period for each frame

    /**
     * key states
     */
    public static int keyState = 0;
    public static final int KEY_UP = 2,
            KEY_DOWN = 4,
            KEY_LEFT = 8,
            KEY_RIGHT = 16,
            KEY_FIRE = 32,
            KEY_A = 64,
            KEY_B = 128,
            KEY_C = 256,
            KEY_D = 512,
            KEY_0 = 1024,
            KEY_1 = 2048,
            KEY_2 = 4096,
            KEY_3 = 8192,
            KEY_4 = 16384,
            KEY_5 = 32768,
            KEY_6 = 65536,
            KEY_7 = 131072,
            KEY_8 = 262144,
            KEY_9 = 524288,
            KEY_STAR = 1048576,
            KEY_HASH = 2097152,
            KEY_SOFT_RIGHT = 4194304,
            KEY_SOFT_LEFT = 8388608,
            KEY_SELECT = 16777216;

    /**
     * control variables for text logging
     */
    protected static boolean logEnabled = true;

    /**
     * scenes collection
     */
    public static final int MAX_SCENES = 2;  // max scene count
    public static Scene scenes[]; // all scenes
    public static int sceneIndex = -1; // current screen index

    /**
     * image storage
     */
    public static final int MAX_IMAGES = 30;
    public static Image[] images;
    public static String[] imageNames;

    /**
     * game canvas constructor
     */
    public GameCanvas(GameMidlet _midlet) {
        midlet = _midlet;

        // create back buffer image for double buffering
        screenWidth = getWidth();
        screenHeight = getHeight();
        backBuffer = Image.createImage(screenWidth, screenHeight);
        bufferGraphics = backBuffer.getGraphics();
        directGraphics = DirectUtils.getDirectGraphics(bufferGraphics);
    }

    /**
     * starts the game loop thread
     */
    public void startThread() {
        gameThread = new Thread(this); // create thread

        logWithTag(gameThread, "created");

        // start game loop
        try {
            logWithTag(gameThread, "thread started");
            gameThread.start();
        } catch (Exception e) {
        }

        // initialize static members
        initScenes();
        initImageCache();

        // scenes
        switchScene(new MainMenu(), "main");

        // start the game loop process
        paused = false;
    }

    /**
     * Main game loop. It updates the current scene and repaints the screen
     * at a fixed frame period.
     */
    public void run() {
        while (true) {
            // get frame start time
            final long elapsed, startTime = System.currentTimeMillis();

            // reset the clip of the back buffer
            bufferGraphics.setClip(0, 0, screenWidth, screenHeight);

            // update, unless paused
            if (!switchingScene && !paused) scenes[sceneIndex].update();

            // update visuals
            repaint();
            serviceRepaints();

            // deal with any excess time
            elapsed = System.currentTimeMillis() - startTime;
            if (elapsed < FRAME_MS) {
                try {
                    synchronized (this) {
                        Thread.sleep(FRAME_MS - elapsed);
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        }
    }

    /**
     * Paint method
     *
     * @param gr
     */
    protected void paint(Graphics gr) {
        gr.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * shutdown the game
     */
    public static void shutdown() {
        switchingScene = true;
        gameThread = null;
        System.gc();

        // exit the application
        midlet.exitApp();
    }

    /**
     * Notifies when the Canvas is no longer visible
     */
    protected void hideNotify() {
        paused = true;
    }

    /**
     * Notifies when the Canvas is becoming visible
     */
    protected void showNotify() {
        paused = false;
    }

    /**
     * Implements keyPressed method
     *
     * @param keyCode
     */
    protected void keyPressed(int keyCode) {
        // specific keys
        switch (keyCode) {
            case KEY_NUM0:
                keyState |= KEY_0;
                break;
            case KEY_NUM1:
                keyState |= KEY_1;
                break;
            case KEY_NUM2:
                keyState |= KEY_2;
                break;
            case KEY_NUM3:
                keyState |= KEY_3;
                break;
            case KEY_NUM4:
                keyState |= KEY_4;
                break;
            case KEY_NUM5:
                keyState |= KEY_5;
                break;
            case KEY_NUM6:
                keyState |= KEY_6;
                break;
            case KEY_NUM7:
                keyState |= KEY_7;
                break;
            case KEY_NUM8:
                keyState |= KEY_8;
                break;
            case KEY_NUM9:
                keyState |= KEY_9;
                break;
            case Canvas.KEY_STAR:
                keyState |= KEY_STAR;
                break;
            case KEY_POUND:
                keyState |= KEY_HASH;
                break;
            case -6:
                keyState |= KEY_SOFT_LEFT;
                break;
            case -7:
                keyState |= KEY_SOFT_RIGHT;
                break;
            case -5:
                keyState |= KEY_SELECT;
                break;
        }

        // general keys
        int gameAction = getGameAction(keyCode);
        switch (gameAction) {
            case Canvas.UP:
                keyState |= KEY_UP;
                break;
            case Canvas.DOWN:
                keyState |= KEY_DOWN;
                break;
            case Canvas.LEFT:
                keyState |= KEY_LEFT;
                break;
            case Canvas.RIGHT:
                keyState |= KEY_RIGHT;
                break;
            case Canvas.FIRE:
                keyState |= KEY_FIRE;
                break;
            case Canvas.GAME_A:
                keyState |= KEY_A;
                break;
            case Canvas.GAME_B:
                keyState |= KEY_B;
                break;
            case Canvas.GAME_C:
                keyState |= KEY_C;
                break;
            case Canvas.GAME_D:
                keyState |= KEY_D;
                break;
        }
    }

    /**
     * Implements keyReleased method
     *
     * @param keyCode
     */
    protected void keyReleased(int keyCode) {
        // specific keys
        switch (keyCode) {
            case KEY_NUM0:
                keyState &= ~KEY_0;
                break;
            case KEY_NUM1:
                keyState &= ~KEY_1;
                break;
            case KEY_NUM2:
                keyState &= ~KEY_2;
                break;
            case KEY_NUM3:
                keyState &= ~KEY_3;
                break;
            case KEY_NUM4:
                keyState &= ~KEY_4;
                break;
            case KEY_NUM5:
                keyState &= ~KEY_5;
                break;
            case KEY_NUM6:
                keyState &= ~KEY_6;
                break;
            case KEY_NUM7:
                keyState &= ~KEY_7;
                break;
            case KEY_NUM8:
                keyState &= ~KEY_8;
                break;
            case KEY_NUM9:
                keyState &= ~KEY_9;
                break;
            case Canvas.KEY_STAR:
                keyState &= ~KEY_STAR;
                break;
            case KEY_POUND:
                keyState &= ~KEY_HASH;
                break;
            case -6:
                keyState &= ~KEY_SOFT_LEFT;
                break;
            case -7:
                keyState &= ~KEY_SOFT_RIGHT;
                break;
            case -5:
                keyState &= ~KEY_SELECT;
                break;
        }

        // general keys
        int gameAction = getGameAction(keyCode);
        switch (gameAction) {
            case Canvas.UP:
                keyState &= ~KEY_UP;
                break;
            case Canvas.DOWN:
                keyState &= ~KEY_DOWN;
                break;
            case Canvas.LEFT:
                keyState &= ~KEY_LEFT;
                break;
            case Canvas.RIGHT:
                keyState &= ~KEY_RIGHT;
                break;
            case Canvas.FIRE:
                keyState &= ~KEY_FIRE;
                break;
            case Canvas.GAME_A:
                keyState &= ~KEY_A;
                break;
            case Canvas.GAME_B:
                keyState &= ~KEY_B;
                break;
            case Canvas.GAME_C:
                keyState &= ~KEY_C;
                break;
            case Canvas.GAME_D:
                keyState &= ~KEY_D;
                break;
        }
    }

    /**
     * Method that initializes the scenes
     */
    protected static void initScenes() {
        scenes = new Scene[MAX_SCENES];
        for (int i = 0; i < MAX_SCENES; i++) {
            scenes[i] = null;
        }
    }

    /**
     * Initializes and clears the image cache
     */
    protected static void initImageCache() {
        images = new Image[MAX_IMAGES];
        imageNames = new String[MAX_IMAGES];
        for (int i = 0; i < MAX_IMAGES; i++) {
            images[i] = null;
            imageNames[i] = null;
        }
    }

    /**
     * Loads an image from the resources into the memory
     *
     * @param name image name
     */
    public static void loadImage(String name) {
        // already loaded check
        for (int i = 0; i < MAX_IMAGES; i++) {
            if ((images[i] != null) && (imageNames[i].compareTo(name) == 0))
                return;
        }

        // find an empty slot
        int i;
        for (i = 0; i < MAX_IMAGES; i++) {
            if (images[i] == null) {
                try {
                    images[i] = Image.createImage("/game/res/" + name + ".png");
                    imageNames[i] = name;
                } catch (Exception ex) {
                    logException(ex);
                }
                break;
            }
        }

        // raise error
        if (i == MAX_IMAGES) raiseError("maximum number of images reached");
    }

    /**
     * Releases an image from the memory
     *
     * @param name image name
     */
    public static void releaseImage(String name) {
        for (int i = 0; i < MAX_IMAGES; i++) {
            if ((images[i] != null) && (imageNames[i].compareTo(name) == 0)) {
                images[i] = null;

                // force garbage collect
                try {
                    System.gc();
                } catch (Exception ex) {
                }

                return;
            }
        }
    }

    /**
     * Gets the image referenced by the name
     *
     * @param name image name
     * @return Image object
     */
    public static Image getImage(String name) {
        // loadImage leaves a loaded image as it is; null if the image could not be loaded
        loadImage(name);
        for (int i = 0; i < MAX_IMAGES; i++) {
            if ((images[i] != null) && (imageNames[i].compareTo(name) == 0))
                return images[i];
        }
        return null;
    }

    /**
     * Makes the scene with the given name active, or when there is none, places
     * the given scene under that name in a free slot and makes it active.
     * Removable scenes with a different name met before it are disposed.
     *
     * @param scene     scene instance
     * @param sceneName new scene name
     */
    public static void switchScene(Scene scene, String sceneName) {
        switchingScene = true;

        // check the existance of the scene
        boolean removedScenes = false;
        int i;
        for (i = 0; i < MAX_SCENES; i++) {
            if (scenes[i] == null) continue;

            // existing scene
            if (scenes[i].sceneName.compareTo(sceneName) == 0) {
                sceneIndex = i;
                break;
            } else if (scenes[i].removable) {
                scenes[i].dispose();
                log("deleting scene:" + scenes[i].sceneName);
                scenes[i] = null;
                log("scene deleted");
                removedScenes = true;

                // collect garbage for scene
                System.gc();
            }
        }

        // no scene has the name
        if (i == MAX_SCENES) {
            // search for an empty slot to create a new scene
            int j;
            for (j = 0; j < MAX_SCENES; j++) {
                if (scenes[j] == null) {
                    // new scene
                    sceneIndex = j;
                    scenes[j] = scene;
                    scenes[sceneIndex].sceneName = sceneName;
                    break;
                }
            }

            if (j == MAX_SCENES) raiseError("Max scenes reached");
        }

        // garbage collect if any deleted
        if (removedScenes) System.gc();

        // done
        switchingScene = false;
    }

    /**
     * Clears all cached images and forces the garbage collector
     */
    public static void clearBitmaps() {
        log("GameCanvas.clearBitmaps()");
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
        for (int i = 0; i < imageNames.length; i++) {
            imageNames[i] = null;
        }
        try {
            System.gc();
        } catch (Exception e) {
            logException(e);
        }
        log("GameCanvas.clearBitmaps done");
    }

    /**
     * Prints a pair '[tag] message' to the standard output
     *
     * @param tag
     * @param message
     */
    public static void logWithTag(Object tag, String message) {
        if (logEnabled) System.out.println("[" + tag.toString() + "] " + message);
    }

    /**
     * Prints a string to the standard output
     *
     * @param message
     */
    public static void log(String message) {
        if (logEnabled) System.out.println(message);
    }

    /**
     * Logs the contents of an Exception object
     *
     * @param ex
     */
    public static void logException(Exception ex) {
        if (logEnabled) System.out.println("[Exception: " + ex.toString() + "] " + ex.getMessage());
    }

    /**
     * Throws an error with the given message, catches it at once and logs it
     *
     * @param message
     */
    public static void raiseError(String message) {
        try {
            throw new Exception(message);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * key state helpers
     */
    public static void resetKeys() {
        keyState = 0;
    }

    public static boolean isAnyKeyHeld() {
        return hasKeyState();
    }

    public static boolean hasKeyState() {
        if (keyState > 0) return true;
        return false;
    }

    public static boolean isUpHeld() {
        if ((keyState & KEY_UP) > 0) return true;
        return false;
    }

    public static boolean isDownHeld() {
        if ((keyState & KEY_DOWN) > 0) return true;
        return false;
    }

    public static boolean isLeftHeld() {
        if ((keyState & KEY_LEFT) > 0) return true;
        return false;
    }

    public static boolean isRightHeld() {
        if ((keyState & KEY_RIGHT) > 0) return true;
        return false;
    }

    public static boolean isFireHeld() {
        if ((keyState & KEY_FIRE) > 0) return true;
        return false;
    }

    public static boolean isSoftRightHeld() {
        if ((keyState & KEY_SOFT_RIGHT) > 0) return true;
        return false;
    }

    public static boolean isSoftLeftHeld() {
        if ((keyState & KEY_SOFT_LEFT) > 0) return true;
        return false;
    }

    public static boolean isKey0Held() {
        if ((keyState & KEY_0) > 0) return true;
        return false;
    }
}
