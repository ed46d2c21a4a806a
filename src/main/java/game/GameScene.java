package game;

import com.nokia.mid.sound.Sound;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import game.base.GameCanvas;
import game.base.Scene;

/**
 * Game scene: missiles fall on the cities along the bottom and the cannon at the bottom centre
 * shoots them down. Each update call draws one frame and handles the keys.
 */
public class GameScene extends Scene {

    /**
     * Built once by MainMenu.createSounds.
     */
    public static Sound themeSound = null;
    public static Sound effectSound = null;
    public static Sound warningSound = null;
    public static final int CITY_COUNT = 4;
    public static final int MAX_SHOTS = 5;
    public static final int MAX_MISSILES = 8;
    public static final int HIT_SCORE = 100;
    /**
     * A new missile starts every MISSILE_DELAY frames and reaches its city in MISSILE_FRAMES.
     */
    public static final int MISSILE_DELAY = 30;
    public static final int MISSILE_FRAMES = 100;
    /**
     * A shot moves SineTable's 1024 times this in thousandths of a pixel, about 6 pixels a frame.
     */
    public static final int SHOT_SPEED = 6;
    public static final int BARREL_LENGTH = 14;
    /**
     * Cannon angle as a SineTable index: 0 points right, 45 up, 90 left.
     */
    public static final int MIN_ANGLE = 0;
    public static final int MAX_ANGLE = 90;
    public static final int TURN_STEP = 2;
    protected Graphics graphics = GameCanvas.bufferGraphics;
    protected Sprite[] cities = new Sprite[CITY_COUNT];
    protected Sprite[] shots = new Sprite[MAX_SHOTS];
    protected Sprite[] missiles = new Sprite[MAX_MISSILES];
    protected int angle = 45;
    protected int score = 0;
    protected int missileTicks = 0;
    protected boolean fireWasHeld = false;
    protected boolean initialized = false;
    protected boolean soundOn = false;
    protected int cannonX;
    protected int cannonY;
    protected Random random = new Random();

    public GameScene() {
    }

    /**
     * Runs on the first update, after the menu has released its images. The cities stand in five
     * equal slots along the bottom, the middle one left to the cannon. Sprites stay in their
     * arrays; enabled marks the ones in play.
     */
    protected void init() {
        soundOn = MainMenu.readSoundSetting();
        cannonX = GameCanvas.screenWidth / 2;
        cannonY = GameCanvas.screenHeight - 1;
        for (int i = 0; i < CITY_COUNT; i++) {
            int slot = (i < CITY_COUNT / 2) ? i : i + 1;
            cities[i] = new Sprite(GameCanvas.getImage("game/city"), 1, 1);
            cities[i].posX = GameCanvas.screenWidth * (2 * slot + 1) / 10 - cities[i].halfW;
            cities[i].posY = GameCanvas.screenHeight - cities[i].frameH;
        }
        for (int i = 0; i < MAX_SHOTS; i++) {
            shots[i] = new Sprite(GameCanvas.getImage("game/shot"), 1, 1);
            shots[i].enabled = false;
        }
        for (int i = 0; i < MAX_MISSILES; i++) {
            missiles[i] = new Sprite(GameCanvas.getImage("game/missile"), 1, 1);
            missiles[i].enabled = false;
        }
        play(themeSound);
        initialized = true;
    }

    protected void play(Sound s) {
        if (soundOn) {
            MainMenu.playSound(s);
        }
    }

    public void update() {
        if (!initialized) {
            init();
        }
        updateCannon();
        updateShots();
        updateMissiles();
        drawFrame();
        if (standingCities() == 0) {
            gameOver();
        }
    }

    /**
     * Keys 4, 5 and 6 have no game action, so they are read from the key state beside the
     * joystick. Fire launches on the press only, so a held key does not fire every frame.
     */
    protected void updateCannon() {
        if (GameCanvas.isLeftHeld() || (GameCanvas.keyState & GameCanvas.KEY_4) > 0) {
            angle = Math.min(MAX_ANGLE, angle + TURN_STEP);
        } else if (GameCanvas.isRightHeld() || (GameCanvas.keyState & GameCanvas.KEY_6) > 0) {
            angle = Math.max(MIN_ANGLE, angle - TURN_STEP);
        }
        boolean fire = GameCanvas.isFireHeld() || (GameCanvas.keyState & GameCanvas.KEY_5) > 0;
        if (fire && !fireWasHeld) {
            launchShot();
        }
        fireWasHeld = fire;
    }

    /**
     * A free shot leaves the barrel's end; screen y grows downwards, so sin is negated.
     */
    protected void launchShot() {
        for (int i = 0; i < MAX_SHOTS; i++) {
            Sprite shot = shots[i];
            if (!shot.enabled) {
                shot.posX = barrelX() - shot.halfW;
                shot.posY = barrelY() - shot.halfH;
                shot.velX = SineTable.cos(angle) * SHOT_SPEED;
                shot.velY = -SineTable.sin(angle) * SHOT_SPEED;
                shot.enabled = true;
                return;
            }
        }
    }

    protected int barrelX() {
        return cannonX + SineTable.cos(angle) * BARREL_LENGTH / 1024;
    }

    protected int barrelY() {
        return cannonY - SineTable.sin(angle) * BARREL_LENGTH / 1024;
    }

    /**
     * A shot that hits a missile removes both and scores; one that leaves the screen is dropped.
     */
    protected void updateShots() {
        for (int i = 0; i < MAX_SHOTS; i++) {
            if (shots[i].enabled && moveAndHit(shots[i], missiles)) {
                score += HIT_SCORE;
                play(effectSound);
            }
        }
    }

    /**
     * Moves an enabled sprite and drops it once it leaves the screen; when it hits an enabled
     * target, both are removed.
     */
    protected boolean moveAndHit(Sprite s, Sprite[] targets) {
        s.update();
        if (offScreen(s)) {
            s.enabled = false;
            return false;
        }
        for (int j = 0; j < targets.length; j++) {
            if (targets[j].enabled && s.collidesWith(targets[j])) {
                s.enabled = false;
                targets[j].enabled = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a missile every MISSILE_DELAY frames; a missile that hits a standing city destroys
     * it, and one that leaves the screen is dropped.
     */
    protected void updateMissiles() {
        missileTicks++;
        if (missileTicks >= MISSILE_DELAY) {
            missileTicks = 0;
            launchMissile();
        }
        for (int i = 0; i < MAX_MISSILES; i++) {
            if (missiles[i].enabled && moveAndHit(missiles[i], cities)) {
                play(warningSound);
            }
        }
    }

    /**
     * A free missile starts at a random point along the top and heads for a random standing
     * city, arriving in MISSILE_FRAMES frames.
     */
    protected void launchMissile() {
        int standing = standingCities();
        if (standing == 0) return;
        int target = (random.nextInt() >>> 1) % standing;
        Sprite city = null;
        for (int i = 0; i < CITY_COUNT; i++) {
            if (cities[i].enabled && target-- == 0) {
                city = cities[i];
                break;
            }
        }
        for (int i = 0; i < MAX_MISSILES; i++) {
            Sprite missile = missiles[i];
            if (!missile.enabled) {
                missile.posX = (random.nextInt() >>> 1) % (GameCanvas.screenWidth - missile.frameW);
                missile.posY = 0;
                missile.velX = (city.posX + city.halfW - missile.posX - missile.halfW) * 1000 / MISSILE_FRAMES;
                missile.velY = (city.posY + city.halfH - missile.halfH) * 1000 / MISSILE_FRAMES;
                missile.enabled = true;
                return;
            }
        }
    }

    protected boolean offScreen(Sprite s) {
        return s.posX + s.frameW < 0 || s.posX > GameCanvas.screenWidth
                || s.posY + s.frameH < 0 || s.posY > GameCanvas.screenHeight;
    }

    protected int standingCities() {
        int standing = 0;
        for (int i = 0; i < CITY_COUNT; i++) {
            if (cities[i].enabled) standing++;
        }
        return standing;
    }

    protected void drawFrame() {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawSprites(cities);
        drawSprites(missiles);
        drawSprites(shots);
        graphics.setColor(255, 255, 255);
        graphics.drawLine(cannonX, cannonY, barrelX(), barrelY());
        graphics.fillArc(cannonX - 6, cannonY - 6, 12, 12, 0, 180);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString(score + "", 2, 2, Graphics.TOP | Graphics.LEFT);
    }

    protected void drawSprites(Sprite[] sprites) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i].enabled) sprites[i].draw();
        }
    }

    /**
     * Hands the score to the menu, which asks for a name when it beats the table's lowest and
     * shows the table otherwise.
     */
    protected void gameOver() {
        MainMenu.score = score;
        MainMenu.state = 5;
        GameCanvas.resetKeys();
        GameCanvas.switchScene(new MainMenu(), "main");
    }

    public void dispose() {
        GameCanvas.releaseImage("game/city");
        GameCanvas.releaseImage("game/shot");
        GameCanvas.releaseImage("game/missile");
    }
}
