/*
 * Starts the game on the emulator and checks that pausing stops scene updates, that the intro
 * lasts exactly 50 frames, and that loading a missing image gives null. t1 runs during the intro,
 * and t2 then waits for the menu.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import game.base.Device;
import game.base.GameCanvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    static MainMenu menu;

    @BeforeClass
    public static void start() {
        Device.startGame();
        menu = (MainMenu) GameCanvas.scenes[GameCanvas.sceneIndex];
    }

    @Test
    public void t1_pauseStopsSceneUpdatesUntilResume() throws Exception {
        Device.waitFor("the intro", () -> menu.introTicks > 0);
        Device.pause();
        // Waits out a frame already running, so the sampled count is final.
        Device.sleep(150);
        int ticks = menu.introTicks;
        Device.sleep(500);
        assertEquals(ticks, menu.introTicks);
        Device.resume();
        Device.waitFor("updates after resume", () -> menu.introTicks > ticks);
    }

    @Test
    public void t2_introShowsThenLeavesForMenuAfter50Frames() {
        // The default top score is in place before any game is played.
        assertEquals(25000, MainMenu.highScores[0]);
        Device.waitFor("the logo", () -> Device.pixel(88, 20) == 0xe68c00);
        Device.waitFor("the menu", () -> MainMenu.state == 1);
        // The intro counter stops at the frame on which the menu takes over.
        assertEquals(50, menu.introTicks);
    }

    @Test
    public void t3_missingImageGivesNull() {
        assertNull(GameCanvas.getImage("game/none"));
    }
}
