package game.base;

import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

import game.MainMenu;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Test helper: starts a MIDlet in MicroEmulator's Headless in this JVM, gives keys as the device
 * gives them and reads the back buffer and the record stores.
 */
public class Device {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static void start(String midletClass) {
        Headless.main(new String[] {"--appclassloader", "system", midletClass});
    }

    /**
     * Starts the game behind the lock and waits for the menu's loading frame.
     */
    public static void startGame() {
        start("game.base.GameMidlet");
        waitFor("the loading frame", () -> MainMenu.initialized);
    }

    /**
     * Holds the key across two frames, as a player does.
     */
    public static void press(int keyCode) {
        hold(keyCode, 250);
    }

    public static void keyDown(int keyCode) {
        GameMidlet.gameCanvas.keyPressed(keyCode);
    }

    public static void hold(int keyCode, long ms) {
        keyDown(keyCode);
        sleep(ms);
        GameMidlet.gameCanvas.keyReleased(keyCode);
        sleep(200);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static int pixel(int x, int y) {
        int[] rgb = new int[1];
        GameCanvas.backBuffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    public static void pause() {
        GameCanvas.midlet.pauseApp();
    }

    public static void resume() throws Exception {
        GameCanvas.midlet.startApp();
    }

    /**
     * A dark pixel in the rectangle: text drawn in black.
     */
    public static boolean darkIn(int x0, int y0, int x1, int y1) {
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                int p = pixel(x, y);
                if ((p >> 16) < 48 && ((p >> 8) & 255) < 48 && (p & 255) < 48) return true;
            }
        }
        return false;
    }

    /**
     * A high-score row of store "hs": six chars and the score.
     */
    public static String scoreRow(int id) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record("hs", id)));
        String name = "";
        for (int i = 0; i < 6; i++) name += in.readChar();
        return name + in.readInt();
    }

    public static byte[] record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        byte[] data = rs.getRecord(id);
        rs.closeRecordStore();
        return data;
    }
}
