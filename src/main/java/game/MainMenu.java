/*
 * Runs the title sequence and the main menu as one scene, switching screens through a static state
 * number that update reads each frame. The first update only loads the sound setting and the score
 * table. Later updates go to the intro, menu, score list, sound toggle, help page or name entry.
 * Each screen draws into the shared back-buffer graphics and changes the state number on key
 * presses. Two record stores hold the data: one keeps a one-byte sound flag, the other keeps five
 * name-and-score records plus a record with the last player name. The score table lives in static
 * arrays, sorted highest first, and is saved after every insertion.
 */
package game;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import game.base.GameCanvas;
import game.base.Scene;

public class MainMenu extends Scene {

    /**
     * updateHelp draws one string per line, twelve pixels apart.
     */
    public static final String[] HELP_LINES = {
        "Oyunun amacı",
        "saldırılan şehirleri",
        "korumak. Oyunu",
        "oynamak için joystick",
        "veya 4-5-6 tuşlarını",
        "kullanabilirsiniz"
    };
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 1;
    public static final int LEVEL_NONE = 0;
    /**
     * These are written to the table when the score store is empty, sorted highest first to match
     * the order that addScore keeps.
     */
    public static final int[] DEFAULT_SCORES = {25000, 20000, 15000, 10000, 5000};
    /**
     * Each default is padded to six characters because loadScores reads back exactly six chars per
     * name.
     */
    public static final String[] DEFAULT_NAMES = {"ALFA  ", "BRAVO ", "CHARLY", "DELTA ", "EKO   "};
    /**
     * Holds the table in rank order: index 0 is the best score and index 4 is the one that
     * lowestScore returns.
     */
    public static int[] highScores = new int[5];
    public static String[] highNames = new String[5];
    /**
     * This is stored as the sixth score record, and the name-entry screen edits a copy of its
     * characters, so an entered name keeps this length.
     */
    public static String playerName = "OYUNCU";
    public static final String HIGH_TITLE = "EN İYİLER";
    /**
     * It is taken once at construction, and every screen of this scene draws into the canvas back
     * buffer through it.
     */
    protected Graphics graphics = GameCanvas.bufferGraphics;
    protected final String congratsText = "TEBRİKLER";
    protected final String promptText = "Lütfen adınızı girin";
    protected int introTicks = 0;
    protected int fontSize = 32;
    protected final int ITEM_NEW_GAME = 0;
    protected final int ITEM_SOUND = 1;
    protected final int ITEM_SCORES = 2;
    protected final int ITEM_HELP = 3;
    protected final int ITEM_EXIT = 4;
    /**
     * loadResources sets this to 0, so the intro is the first screen after loading.
     */
    public static int state;
    /**
     * It is static, so all MainMenu instances share it, and update calls loadResources while it is
     * false.
     */
    public static boolean initialized = false;
    protected boolean soundOn = true;
    /**
     * initMenu sets this on the first menu frame, so the pointer image and the sounds are prepared
     * once per instance.
     */
    protected boolean menuReady = false;
    protected final int NEW_GAME = 0;
    protected final int SOUND = 1;
    protected final int SCORES = 2;
    protected final int HELP = 3;
    protected final int EXIT = 4;
    public static final int HIGH_SCORE_COUNT = 5;
    public static int score = 0;
    /**
     * Indexed by the ITEM_ constants and the matching NEW_GAME to EXIT constants; entry 1 is
     * rewritten to show the stored sound setting.
     */
    protected String[] menuLabels = {
        "Yeni Oyun",
        "Ses Açık",
        "En İyiler",
        "Yardım",
        "Çıkış"
    };
    protected final int nameMaxLength = 32;
    protected final int menuTop = 60;
    /**
     * Both selectItem and drawMenuItem use selected % 5, and 50000 % 5 is 0, so the pointer starts
     * on the first entry; the large start leaves room for many Up presses while the value stays
     * positive.
     */
    protected int selected = 50000;
    protected boolean introStarted = false;
    /**
     * drawBackground uses whatever value this holds on its first call to place the logo in the
     * cached image.
     */
    protected int logoY;
    String loadingText = "Oyun yükleniyor...";
    protected String enteredName = null;
    protected int cursor = 0;
    /**
     * An editable copy of playerName, created on the first name-entry frame.
     */
    protected char[] nameChars = null;
    protected boolean pending = false;
    /**
     * Counts the frames during which name-entry keys are ignored after a key has been accepted.
     */
    protected int repeatDelay = 0;
    /**
     * A shared click for menu moves, created once by createSounds.
     */
    public static Sound clickSound = null;

    public MainMenu() {
    }

    /**
     * Returns the stored sound flag, and creates the store with an on byte when it has no records.
     * A first byte of 0 gives false, 1 or any other value gives true, and a failure to open or
     * read gives false.
     */
    public static boolean readSoundSetting() {
        try {
            // Store "s" holds a single one-byte record; passing true creates it when it does not
            // exist yet, so the first run starts with an empty store.
            RecordStore rs = RecordStore.openRecordStore("s", true);
            if (rs.getNumRecords() == 0) {
                System.out.println("No recordstore");
                byte[] buffer = {1};
                rs.addRecord(buffer, 0, buffer.length);
                rs.closeRecordStore();
                return true;
            } else {
                switch (rs.getRecord(1)[0]) {
                    case 0:
                        rs.closeRecordStore();
                        return false;
                    case 1:
                        rs.closeRecordStore();
                        return true;
                    default:
                        return true;
                }
            }
        } catch (Exception err) {
            System.out.println("Error opening record:".concat(err.toString()));
        }
        return false;
    }

    /**
     * Flips the stored flag: a zero byte becomes 1, any other value becomes 0, and an empty store
     * gets a new record set to 1. Callers read the new value back through readSoundSetting.
     */
    public static void toggleSound() {
        try {
            RecordStore rs = RecordStore.openRecordStore("s", true);
            if (rs.getNumRecords() == 0) {
                byte[] buffer = {1};
                rs.addRecord(buffer, 0, buffer.length);
            } else {
                if (rs.getRecord(1)[0] == 0) { // sound is off turn it on
                    byte[] buffer = {1};
                    rs.setRecord(1, buffer, 0, buffer.length);
                    System.out.println("Sound on now");
                } else { // sound is on turn it off
                    byte[] buffer = {0};
                    rs.setRecord(1, buffer, 0, buffer.length);
                    System.out.println("Sound off now");
                }
            }
            rs.closeRecordStore();
        } catch (Exception err) {
            System.out.println("Error opening record:".concat(err.toString()));
        }
    }

    /**
     * Fills the static table from store "hs", or writes the defaults when the store is empty;
     * errors are swallowed and leave the arrays as they were.
     */
    public static void loadScores() {
        try {
            RecordStore rs = RecordStore.openRecordStore("hs", true);
            if (rs.getNumRecords() == 0) {
                // Records 1 to 5 each hold a name written as two-byte chars followed by a
                // four-byte int score. Record 6 holds only the player name. The order of the
                // addRecord calls fixes these ids.
                for (int i = 0; i < DEFAULT_NAMES.length; i++) {
                    highScores[i] = DEFAULT_SCORES[i];
                    highNames[i] = DEFAULT_NAMES[i];
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    DataOutputStream ds = new DataOutputStream(bs);
                    ds.writeChars(DEFAULT_NAMES[i]);
                    ds.writeInt(DEFAULT_SCORES[i]);
                    byte[] buffer = bs.toByteArray();
                    rs.addRecord(buffer, 0, buffer.length);
                    bs.close();
                    ds.close();
                }
                // The sixth record holds the player name with no score after it.
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                DataOutputStream ds = new DataOutputStream(bs);
                ds.writeChars("OYUNCU");
                byte[] buffer = bs.toByteArray();
                rs.addRecord(buffer, 0, buffer.length);
                bs.close();
                ds.close();
            } else {
                for (int i = 0; i < HIGH_SCORE_COUNT; i++) {
                    byte[] data = rs.getRecord(i + 1);
                    ByteArrayInputStream bs = new ByteArrayInputStream(data);
                    DataInputStream ds = new DataInputStream(bs);
                    highNames[i] = "";
                    // Exactly six chars are read per name, which matches the six-character
                    // defaults and the names entered on screen.
                    for (int j = 0; j < 6; j++) {
                        highNames[i] = highNames[i] + ds.readChar();
                    }
                    highScores[i] = ds.readInt();
                    bs.close();
                    ds.close();
                }
                // highNames.length + 1 is 6, the record after the five score entries.
                byte[] data = rs.getRecord(highNames.length + 1);
                ByteArrayInputStream bs = new ByteArrayInputStream(data);
                DataInputStream ds = new DataInputStream(bs);
                playerName = "";
                for (int j = 0; j < 6; j++) {
                    playerName = playerName + ds.readChar();
                }
                bs.close();
                ds.close();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Overwrites records 1 to 6 in the layout that loadScores reads. setRecord needs those ids to
     * exist, and loadScores creates all six when the store is empty. Errors are swallowed.
     */
    public static void saveScores() {
        try {
            RecordStore rs = RecordStore.openRecordStore("hs", true);
            for (int i = 0; i < DEFAULT_NAMES.length; i++) {
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                DataOutputStream ds = new DataOutputStream(bs);
                ds.writeChars(highNames[i]);
                ds.writeInt(highScores[i]);
                byte[] buffer = bs.toByteArray();
                rs.setRecord(i + 1, buffer, 0, buffer.length);
                bs.close();
                ds.close();
            }
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(bs);
            ds.writeChars(playerName);
            byte[] buffer = bs.toByteArray();
            rs.setRecord(DEFAULT_NAMES.length + 1, buffer, 0, buffer.length);
            bs.close();
            ds.close();
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * This works as the cut-off only because addScore keeps the arrays sorted from highest to
     * lowest.
     */
    public static int lowestScore() {
        return highScores[highScores.length - 1];
    }

    /**
     * Inserts a score into the sorted table, drops the last entry, stores the name as the player
     * name and saves. Precondition: s must beat lowestScore, which keeps the insert index below 5.
     */
    public static void addScore(String name, int s) {
        int ins = 0;
        int newScores[] = new int[highScores.length];
        String newNames[] = new String[highNames.length];
        // ins counts the leading entries whose score is at least s, so a tie goes below the
        // existing entry. With 25000, 20000, 15000, 10000, 5000 and s = 12000, ins is 3 and the
        // table becomes 25000, 20000, 15000, 12000, 10000.
        for (int i = 0; i < highScores.length; i++) {
            if (s > highScores[i]) {
                break;
            } else {
                ins++;
            }
        }
        for (int i = 0; i < ins; i++) {
            newScores[i] = highScores[i];
            newNames[i] = highNames[i];
        }
        newScores[ins] = s;
        newNames[ins] = name;
        // The entries after the new one move down by one, and the old last entry falls off.
        for (int i = ins + 1; i < newScores.length; i++) {
            newScores[i] = highScores[i - 1];
            newNames[i] = highNames[i - 1];
        }
        // Copying into the existing arrays keeps the same static array objects, so anything
        // holding these references sees the new table.
        System.arraycopy(newNames, 0, highNames, 0, highNames.length);
        System.arraycopy(newScores, 0, highScores, 0, highScores.length);
        playerName = name;
        saveScores();
    }

    /**
     * Drops the composed background image and asks the canvas to clear its bitmaps.
     */
    public void dispose() {
        background = null;
        GameCanvas.clearBitmaps();
    }

    /**
     * Setup for the first update: shows a loading message, reads the sound flag into the menu
     * label, loads the score table and sets state 0 so that the intro follows.
     */
    public void loadResources() {
        graphics.setColor(0, 0, 0);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        graphics.drawString(loadingText, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        soundOn = readSoundSetting();
        System.gc();
        if (soundOn) {
            menuLabels[ITEM_SOUND] = "Ses Açık";
        } else {
            menuLabels[ITEM_SOUND] = "Ses Kapalı";
        }
        // ITEM_NEW_GAME is 0, which update treats as the intro state.
        state = ITEM_NEW_GAME;
        loadScores();
        initialized = true;
    }

    /**
     * Loads the intro images and sets logoY one logo height above the top of the screen;
     * updateIntro then places the logo at 11 on each frame.
     */
    protected void initIntro() {
        GameCanvas.loadImage("intro/splashlogo");
        GameCanvas.loadImage("intro/city");
        logoY = -GameCanvas.getImage("intro/splashlogo").getHeight();
        introTicks = 0;
        introStarted = true;
    }

    /**
     * Setup for the first menu frame: the city image is drawn only by the intro, so it is released
     * here, and the pointer image and the sounds are made ready.
     */
    protected void initMenu() {
        GameCanvas.releaseImage("intro/city");
        GameCanvas.loadImage("static/pointer");
        graphics.setColor(0, 0, 0);
        createSounds();
        menuReady = true;
    }

    /**
     * Each sound is built only while its field is still null, so entering the menu again reuses
     * the existing objects. Three of the fields are statics of GameScene.
     */
    public void createSounds() {
        if (GameScene.themeSound == null) {
            GameScene.themeSound = new Sound(hexToBytes("024a3a5d51c9858dac80c40400171ec493a20e5124685688354000"), 1);
        }
        if (clickSound == null) {
            clickSound = new Sound(hexToBytes("024a3a5d51c9858dac80c40400091cc518a000"), 1);
        }
        if (GameScene.effectSound == null) {
            GameScene.effectSound = new Sound(hexToBytes("024a3a5d51c9858dac80c404000f1cc415a11a15a11a0000"), 1);
        }
        if (GameScene.warningSound == null) {
            GameScene.warningSound = new Sound(hexToBytes("024a3a5d51c9858dac80c40400111cc491a13a15a16a11a000"), 1);
        }
    }

    /**
     * Turns each pair of hex digits into one byte, so a string of length 2n gives n bytes and an
     * odd final digit is ignored. A pair such as "ff" parses to 255, and the cast turns it into
     * -1.
     */
    public byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Stopping first makes a sound that is still playing start again from the beginning, and
     * play(1) plays it once. Any exception is ignored.
     */
    public static void playSound(Sound s) {
        try {
            s.stop();
            s.play(1);
        } catch (Exception e) {
        }
    }

    public void update() {
        // If not initialized, initialize
        if (!initialized) {
            loadResources();
            // The frame that loads resources draws nothing else, and dispatch starts on the next
            // call.
            return;
        } else {
            // states: 0 intro, 1 menu, 2 high scores, 3 sound toggle, 4 help, 5 name entry
            switch (state) {
                case 0:
                    updateIntro();
                    break;
                case 1:
                    updateMenu();
                    break;
                case 2:
                    updateScores();
                    break;
                case 3:
                    updateSound();
                    break;
                case 4:
                    updateHelp();
                    break;
                case 5:
                    updateNameEntry();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shown only when score beats the lowest entry in the table; otherwise it goes straight to the
     * score list. Up and Down change the letter under the cursor, Left and Right move the cursor,
     * and Fire inserts the score and saves.
     */
    protected void updateNameEntry() {
        if (score > lowestScore()) {
            if (nameChars == null) {
                nameChars = playerName.toCharArray();
            }
            drawBackground();
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            graphics.drawString(congratsText, GameCanvas.screenWidth / 2, this.menuTop, Graphics.TOP | Graphics.HCENTER);
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.drawString(promptText, GameCanvas.screenWidth / 2, this.menuTop + 18, Graphics.BOTTOM | Graphics.HCENTER);
            // Each character is drawn 8 px right of the previous one, starting at x = 10, and the
            // character under the cursor is underlined.
            for (int i = 0; i < nameChars.length; i++) {
                if (cursor == i) {
                    graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_UNDERLINED, Font.SIZE_SMALL));
                } else {
                    graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                }
                graphics.drawString(nameChars[i] + "", 10 + i * 8, this.menuTop + 35, Graphics.TOP | Graphics.LEFT);
            }
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.drawString(score + "", GameCanvas.screenWidth - 10, this.menuTop + 35, Graphics.TOP | Graphics.RIGHT);
            // Every accepted key sets repeatDelay to 3, so the next three frames only count it
            // down and the fourth frame can take a new key.
            if (repeatDelay == 0) {
                if (GameCanvas.isUpHeld()) {
                    // next character
                    repeatDelay = 3;
                    // Up cycles from space through A to Z and back to space, and any char above
                    // 'Z' also becomes a space. For example 'Y' becomes 'Z', then a space, then
                    // 'A'.
                    if (nameChars[cursor] == ' ') {
                        nameChars[cursor] = 'A';
                        return;
                    } else if (nameChars[cursor] < 'Z') {
                        nameChars[cursor]++;
                        return;

                    } else {
                        nameChars[cursor] = ' ';
                        return;
                    }
                } else if (GameCanvas.isDownHeld()) {
                    // previous character
                    repeatDelay = 3;
                    // Down runs the reverse cycle, from space to 'Z' and down to 'A', then to
                    // space; chars below 'A' also become a space.
                    if (nameChars[cursor] == ' ') {
                        nameChars[cursor] = 'Z';
                        return;
                    } else if (nameChars[cursor] > 'A') {
                        nameChars[cursor]--;
                        return;

                    } else {
                        nameChars[cursor] = ' ';
                        return;
                    }
                } else if (GameCanvas.isLeftHeld()) {
                    // previous position
                    repeatDelay = 3;
                    // The cursor wraps: Left from slot 0 goes to the last slot, and Right from the
                    // last slot goes to 0.
                    if (cursor == 0) {
                        cursor = nameChars.length - 1;
                        return;
                    } else {
                        cursor--;
                        return;
                    }
                } else if (GameCanvas.isRightHeld()) {
                    // next position
                    repeatDelay = 3;
                    if (cursor == nameChars.length - 1) {
                        cursor = 0;
                        return;
                    } else {
                        cursor++;
                        return;
                    }

                } else if (GameCanvas.isFireHeld()) {
                    // done
                    repeatDelay = 3;
                    enteredName = "";
                    for (int i = 0; i < nameChars.length; i++) {
                        enteredName = enteredName + nameChars[i];
                    }
                    // addScore saves the table, and loadScores then reads it back from the store,
                    // so the list shown next is what was written.
                    addScore(enteredName, score);
                    loadScores();
                    GameCanvas.resetKeys();
                    state = 2;
                }
            } else {
                repeatDelay--;
            }
        } else {
            state = 2;
        }
    }

    /**
     * Draws a random starfield behind the logo and skyline on each frame, and moves to the menu on
     * any key or after 50 frames.
     */
    protected void updateIntro() {
        if (!introStarted) {
            initIntro();
        }
        try {
            // Requests level 100 on light 0; if the device rejects the call, the exception is
            // ignored.
            DeviceControl.setLights(0, 100);
        } catch (Exception e) {
        }
        Random r = new Random();
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(255, 255, 255);
        for (int i = 0; i < GameCanvas.screenWidth; i += 2) {
            for (int j = 0; j < GameCanvas.screenHeight; j += 2) {
                // Each point of a 2-pixel grid is lit with about one chance in 666. nextInt can be
                // negative, but the remainder is 0 only for multiples of 666. A 128 by 128 screen
                // has 4096 grid points, which gives about six stars per frame.
                if (r.nextInt() % 666 == 0) {
                    graphics.drawLine(i, j, i, j);
                }
            }
        }
        graphics.setColor(0, 0, 0);

        // drawBackground uses the same logoY value when it composes the logo into the cached
        // image.
        logoY = 11;
        graphics.drawImage(GameCanvas.getImage("intro/splashlogo"), (GameCanvas.screenWidth / 2) - (GameCanvas.getImage("intro/splashlogo").getWidth() / 2),
                logoY, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameCanvas.getImage("intro/city"), 0, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        introTicks++;

        if (GameCanvas.isAnyKeyHeld() || introTicks >= 50) {

            state = 1;
            GameCanvas.resetKeys();
        }
    }
    /**
     * A screen-sized cache that drawBackground builds; it is null until first use and again after
     * dispose.
     */
    protected Image background = null;
    protected boolean dirty = false;

    /**
     * Background, logo and panel are composed once into the background image, after which the
     * tile and logo images are released; later frames copy the cached image. If it cannot be
     * created, nothing is drawn and the next call tries again.
     */
    protected void drawBackground() {
        if (background == null) {
            try {
                background = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
            } catch (Exception e) {
                return;
            }
            Graphics backgroundGraphics = background.getGraphics();
            // The tile is drawn at every x along the top edge, so each copy lands one pixel right
            // of the one before it.
            for (int i = 0; i < GameCanvas.screenWidth; i++) {
                backgroundGraphics.drawImage(GameCanvas.getImage("static/tilebg"), i, 0, Graphics.TOP | Graphics.LEFT);
            }
            // Both images are released once they are composed, because later frames only copy the
            // cached image.
            GameCanvas.releaseImage("static/tilebg");
            backgroundGraphics.drawImage(GameCanvas.getImage("intro/splashlogo"), (GameCanvas.screenWidth / 2) - (GameCanvas.getImage("intro/splashlogo").getWidth() / 2),
                    logoY, Graphics.TOP | Graphics.LEFT);
            GameCanvas.releaseImage("intro/splashlogo");
            // 33981 is 0x0084BD, which is red 0, green 132 and blue 189, the fill of the panel
            // behind the menu text.
            backgroundGraphics.setColor(33981);
            backgroundGraphics.fillRect(6, 50, 114, 71);
            backgroundGraphics.setColor(255, 255, 255);
            backgroundGraphics.drawRect(6, 50, 114, 71);

        }
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Menu frame: draws the items, moves selected by one on Up or Down, acts on Fire, and plays a
     * click first whenever sound is on.
     */
    protected void updateMenu() {
        if (!menuReady) {
            initMenu();
        }
        drawBackground();
        for (int i = 0; i < menuLabels.length; i++) {
            drawMenuItem(i);
        }
        if (GameCanvas.isUpHeld()) {
            if (soundOn) {
                playSound(clickSound);
            }
            selected--;
        } else if (GameCanvas.isDownHeld()) {
            if (soundOn) {
                playSound(clickSound);
            }
            selected++;
        } else if (GameCanvas.isFireHeld()) {
            if (soundOn) {
                playSound(clickSound);
            }
            selectItem();
        }
        // Keys are reset on every menu frame, after they have been read.
        GameCanvas.resetKeys();
    }

    /**
     * selected % 5 picks the entry; while selected is non-negative the result is 0 to 4, matching
     * the case constants. The sound entry leads to state 3, which toggles once and returns to the
     * menu.
     */
    protected void selectItem() {
        switch (selected % menuLabels.length) {
            case NEW_GAME:
                startGame();
                break;
            case SOUND:
                state = 3;
                break;
            case SCORES:
                state = 2;
                break;
            case HELP:
                state = 4;
                break;
            case EXIT:
                GameCanvas.shutdown();
                break;
            default:
                break;
        }
    }

    /**
     * removable is inherited from Scene, and it is set before the canvas switches to a new
     * GameScene.
     */
    protected void startGame() {
        GameCanvas.resetKeys();
        removable = true;
        GameCanvas.switchScene(new GameScene(), "game");
    }

    /**
     * Rows start at menuTop + 5 and are spaced by the font height plus 2. Any key returns to the
     * menu, reads the sound flag again and clicks if sound is on.
     */
    protected void updateScores() {
        drawBackground();
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString(HIGH_TITLE, GameCanvas.screenWidth / 2, this.menuTop - 5, Graphics.TOP | Graphics.HCENTER);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        for (int i = 0; i < HIGH_SCORE_COUNT; i++) {
            graphics.drawString((i + 1) + "." + highNames[i], 15, this.menuTop + 5 + (i * (graphics.getFont().getHeight() + 2)), Graphics.LEFT | Graphics.TOP);
            graphics.drawString(highScores[i] + "", GameCanvas.screenWidth - 15, this.menuTop + 5 + (i * (graphics.getFont().getHeight() + 2)), Graphics.RIGHT | Graphics.TOP);
        }
        if (GameCanvas.isAnyKeyHeld()) {
            state = 1;
            soundOn = readSoundSetting();
            if (soundOn) {
                playSound(clickSound);
            }
            GameCanvas.resetKeys();
        }
    }

    /**
     * Lasts exactly one frame: it flips the stored flag, reads it back so that soundOn matches the
     * store, updates the label and returns to the menu. The click plays only when the new setting
     * is on.
     */
    protected void updateSound() {
        toggleSound();
        soundOn = readSoundSetting();
        if (soundOn) {
            menuLabels[ITEM_SOUND] = "Ses Açık";
            playSound(clickSound);
        } else {
            menuLabels[ITEM_SOUND] = "Ses Kapalı";
        }
        state = 1;
    }

    /**
     * The lines are anchored at their bottom edge, so the first line ends at menuTop and each
     * later one sits 12 px lower. Only Fire leaves this screen.
     */
    protected void updateHelp() {
        drawBackground();
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for (int i = 0; i < HELP_LINES.length; i++) {
            graphics.drawString(HELP_LINES[i], GameCanvas.screenWidth / 2, this.menuTop + (i * 12), Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (GameCanvas.isFireHeld()) {
            state = 1;
            GameCanvas.resetKeys();
        }
    }

    /**
     * Item 1 reads the store again on every draw, so its label always follows the stored flag.
     */
    protected void drawMenuItem(int i) {
        if (i == ITEM_SOUND) {
            soundOn = readSoundSetting();
            if (soundOn) {
                menuLabels[ITEM_SOUND] = "Ses Açık";
            } else {
                menuLabels[ITEM_SOUND] = "Ses Kapalı";
            }
        }
        // Uses the same index rule as selectItem, so the pointer marks the entry that Fire would
        // choose.
        int cs = selected % menuLabels.length;

        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString(menuLabels[i], GameCanvas.screenWidth / 2, this.menuTop + (i * (graphics.getFont().getHeight() + 2)), Graphics.TOP | Graphics.HCENTER);
        // The pointer is drawn at x 30, 2 px below the top of the selected row, whose y is menuTop
        // plus i times the font height plus 2.
        if (cs == i) {
            // draw the pointer
            graphics.drawImage(GameCanvas.getImage("static/pointer"), 30, 2 + this.menuTop + (i * (graphics.getFont().getHeight() + 2)), Graphics.LEFT | Graphics.TOP);
        }
    }
}
