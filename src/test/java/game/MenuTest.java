/*
 * Drives the menu on the emulator, in name order, with one shared MainMenu: leaving the intro,
 * moving the pointer, flipping sound, the high-score table, help and exit. Each test starts from
 * the menu state the one before left, and the last one destroys the MIDlet.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.base.Device;
import game.base.GameCanvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    static MainMenu menu;

    @BeforeClass
    public static void start() {
        Device.startGame();
        menu = (MainMenu) GameCanvas.scenes[GameCanvas.sceneIndex];
        Device.waitFor("the intro", () -> menu.introTicks > 0);
    }

    /**
     * The pointer is found as a pure red pixel in column 33; -1 means none is drawn yet.
     */
    static int pointerY() {
        for (int y = 55; y < 160; y++) {
            if (Device.pixel(33, y) == 0xff0000) return y;
        }
        return -1;
    }

    static void choose(int item) {
        while (menu.selected % 5 != item) Device.press(Device.DOWN);
        Device.press(Device.SELECT);
    }

    @Test
    public void t1_anyKeyLeavesIntro() {
        Device.press(GameCanvas.KEY_NUM7);
        Device.waitFor("the menu", () -> MainMenu.state == 1 && pointerY() > 0);
        // A key leaves the intro before the 50 frames after which it leaves on its own.
        assertTrue(menu.introTicks < 50);
    }

    @Test
    public void t2_pointerMovesAndWrapsFromNewGameToExit() {
        int newGame = pointerY();
        Device.press(Device.DOWN);
        Device.waitFor("pointer on Sound", () -> menu.selected % 5 == 1 && pointerY() > newGame);
        int sound = pointerY();
        Device.press(Device.UP);
        // From Sound, the first UP reaches New Game and the second wraps to Exit, the lowest item.
        Device.press(Device.UP);
        Device.waitFor("pointer on Exit", () -> menu.selected % 5 == 4 && pointerY() > sound);
    }

    @Test
    public void t3_soundItemFlipsAndIsStored() throws Exception {
        choose(1);
        Device.waitFor("sound off", () -> "Ses Kapalı".equals(menu.menuLabels[1]));
        // The first byte of store "s", record 1, is 0 with sound off and 1 with it on.
        assertEquals(0, Device.record("s", 1)[0]);
        Device.press(Device.SELECT);
        Device.waitFor("sound on", () -> "Ses Açık".equals(menu.menuLabels[1]));
        assertEquals(1, Device.record("s", 1)[0]);
    }

    @Test
    public void t4_highScoresShowStoredDefaultsAndAnyKeyGoesBack() throws Exception {
        choose(2);
        Device.waitFor("the table", () -> MainMenu.state == 2);
        String[] rows = {"ALFA  25000", "BRAVO 20000", "CHARLY15000", "DELTA 10000", "EKO   5000"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], Device.scoreRow(i + 1));
            assertEquals(rows[i], MainMenu.highNames[i] + MainMenu.highScores[i]);
        }
        Device.press(GameCanvas.KEY_NUM1);
        Device.waitFor("the menu", () -> MainMenu.state == 1);
    }

    @Test
    public void t5_helpShowsLinesAndFireGoesBack() {
        // No dark pixel before help opens, so a dark one afterwards shows that its text was drawn.
        assertFalse(Device.darkIn(20, 50, 156, 59));
        choose(3);
        Device.waitFor("the help lines", () -> MainMenu.state == 4 && Device.darkIn(20, 50, 156, 59));
        Device.press(Device.SELECT);
        Device.waitFor("the menu", () -> MainMenu.state == 1);
    }

    @Test
    public void t6_exitDestroysMidlet() {
        choose(4);
        // The emulator drops the MIDlet's context once it is destroyed.
        Device.waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(GameCanvas.midlet) == null);
    }
}
