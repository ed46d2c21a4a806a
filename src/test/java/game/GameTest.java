/*
 * Drives a running game on the emulator through Device, in name order, with one shared GameScene.
 * placeMissile pauses the canvas and plants missiles straight into the scene's arrays, and each
 * test then unpauses and waits for the frames to play out. t4 ends on the menu's high-score table,
 * so t5 first presses a key to get back to the menu and starts a new game.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.base.Device;
import game.base.GameCanvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Every test inherits the scene, the angle and the score left by the one before, so the order is
 * part of each test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    static GameScene game;

    @BeforeClass
    public static void start() {
        Device.startGame();
        Device.press(Device.SELECT);
        Device.waitFor("the menu", () -> MainMenu.state == 1);
        newGame();
    }

    static Object scene() {
        return GameCanvas.scenes[GameCanvas.sceneIndex];
    }

    static void newGame() {
        Device.press(Device.SELECT);
        // init runs on the first update, and until then the sprite arrays hold nulls.
        Device.waitFor("the game", () -> scene() instanceof GameScene && ((GameScene) scene()).initialized);
        game = (GameScene) scene();
    }

    /**
     * Places a missile with the game paused; no other missile starts.
     */
    static Sprite placeMissile(int slot, int centreX, int y, int velY) {
        GameCanvas.paused = true;
        // The sleep lets a frame already in progress finish before the arrays are changed.
        Device.sleep(200);
        // updateMissiles launches when the counter reaches MISSILE_DELAY, so from -1000 that takes
        // 1030 frames, far longer than any test waits.
        game.missileTicks = -1000;
        Sprite m = game.missiles[slot];
        m.posX = centreX - m.halfW;
        m.posY = y;
        m.velX = 0;
        // Velocities are in thousandths of a pixel, so 5000 moves the missile 5 pixels a frame and
        // covers the 40-pixel gap in about 8 frames.
        m.velY = velY;
        m.enabled = true;
        return m;
    }

    static Sprite loseAllCitiesBut(int last) {
        for (int i = 0; i < GameScene.CITY_COUNT; i++) {
            if (i != last) game.cities[i].enabled = false;
        }
        Sprite city = game.cities[last];
        // With one city left, the missile aimed at it brings standingCities to zero, and the next
        // update calls gameOver.
        return placeMissile(0, city.posX + city.halfW, city.posY - 40, 5000);
    }

    @Test
    public void t1_shotDestroysMissileAndMissileDestroysCity() {
        // The angle still starts at 45, which points straight up, so a motionless missile above
        // the cannon lies in the shot's path.
        Sprite target = placeMissile(0, game.cannonX, 80, 0);
        Sprite city = game.cities[0];
        Sprite attacker = placeMissile(1, city.posX + city.halfW, city.posY - 40, 5000);
        GameCanvas.paused = false;
        Device.press(Device.SELECT);
        // 100 is one HIT_SCORE.
        Device.waitFor("the hit", () -> !target.enabled && game.score == 100);
        Device.waitFor("the city destroyed", () -> !city.enabled && !attacker.enabled);
        assertEquals(3, game.standingCities());
    }

    @Test
    public void t2_heldFireShootsOnceAndCannonStaysInBounds() {
        // Key 5 fires, and fireWasHeld stops a held key from firing again, so exactly one shot
        // flies.
        Device.hold(GameCanvas.KEY_NUM5, 800);
        int flying = 0;
        for (int i = 0; i < GameScene.MAX_SHOTS; i++) {
            if (game.shots[i].enabled) flying++;
        }
        assertEquals(1, flying);
        // At TURN_STEP 2 a frame, 45 reaches 90 in 23 frames, and the clamp holds it there for the
        // rest of the hold.
        Device.hold(GameCanvas.KEY_NUM4, 6000);
        assertEquals(90, game.angle);
        Device.hold(Device.RIGHT, 6000);
        assertEquals(0, game.angle);
    }

    @Test
    public void t3_softKeysSetTheirOwnSide() {
        Device.keyDown(Device.SOFT_LEFT);
        assertTrue(GameCanvas.isSoftLeftHeld());
        assertFalse(GameCanvas.isSoftRightHeld());
        // A keyDown without a release leaves the key held, so it is cleared for the tests that
        // follow.
        GameCanvas.resetKeys();
    }

    @Test
    public void t4_lostGameWithHighScoreEntersNameAndStoresIt() throws Exception {
        loseAllCitiesBut(1);
        // 12000 lies between the stored 15000 and 10000, so it beats the lowest row and the menu
        // asks for a name.
        game.score = 12000;
        GameCanvas.paused = false;
        Device.waitFor("the name entry", () -> scene() instanceof MainMenu && MainMenu.state == 5);
        MainMenu menu = (MainMenu) scene();
        Device.waitFor("the name", () -> menu.nameChars != null);
        Device.press(Device.UP);
        assertEquals('P', menu.nameChars[0]);
        Device.press(Device.RIGHT);
        assertEquals(1, menu.cursor);
        Device.press(Device.SELECT);
        Device.waitFor("the table", () -> MainMenu.state == 2);
        // The new row goes in fourth and the lowest default drops out; each row is six characters
        // and then the score.
        String[] rows = {"ALFA  25000", "BRAVO 20000", "CHARLY15000", "PYUNCU12000", "DELTA 10000"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], Device.scoreRow(i + 1));
        }
    }

    @Test
    public void t5_lostGameWithLowScoreShowsTableAtOnce() {
        Device.press(GameCanvas.KEY_NUM1);
        Device.waitFor("the menu", () -> MainMenu.state == 1);
        newGame();
        loseAllCitiesBut(0);
        GameCanvas.paused = false;
        Device.waitFor("the table", () -> scene() instanceof MainMenu && MainMenu.state == 2);
        assertNull(((MainMenu) scene()).nameChars);
        // This game's score stays below the lowest row, so the menu skips name entry and nameChars
        // stays null.
        assertTrue(MainMenu.score < MainMenu.lowestScore());
    }
}
