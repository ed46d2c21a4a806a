/*
 * Gates the game behind an unlock code before running GameMidlet.startApp. Two record stores keep
 * state: the unlock status ("true", "Connect" or "NotConnect") and the lock code. checkLicense
 * picks the first screen, creating a lock code from the clock when needed. The form's commands
 * then either check a typed code against the lock code or send the lock code through
 * UnlockRequest, whose reply arrives in onServerReply.
 */
package game.base;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class lock_gprs extends GameMidlet implements CommandListener {
    public static Display display;
    private Form form;
    private Command exitCommand, retryCommand, newCodeCommand;
    private TextField codeField;
    /**
     * Loaded from or saved to its store in checkLicense; checkCode and the server request both use
     * it.
     */
    private static String lockCode;
    private static String enteredCode;
    private static String unlockRecordName = "rms_isUnlock";
    private static String lockRecordName = "rms_lockCode";
    /**
     * One handle for all store calls: openStore replaces it, so reads and writes act on whichever
     * store was opened last.
     */
    private RecordStore recordStore;
    /**
     * Once true, commandAction ignores the lock form's commands.
     */
    private boolean unlocked = false;

    /**
     * Must run before anything touches form; its exit command may later be replaced by
     * showCodeEntry.
     */
    private void showForm() {
        display = Display.getDisplay(this);

        form = new Form(" NOVAPLAY ");

        exitCommand = new Command("CIKIS", Command.EXIT, 0);
        form.addCommand(exitCommand);
        form.setCommandListener(this);

        display.setCurrent(form);
    }

    /**
     * Expects digits: a one- to three-digit prefix is added digit by digit, modulo 10, to the last
     * three digits. For "104582", the digits 5, 8, 2 give (1+5)%10=6, (0+8)%10=8 and (4+2)%10=6,
     * so androidText is "2"+"686"+"582" = "2686582".
     */
    private String computeCode(String plainText) {
        String androidText = "";

        try {
            int tableCodeLen = plainText.length() - 3;
            String tableCode = plainText.substring(0, tableCodeLen);
            String android = plainText.substring(tableCodeLen);
            int randNum2 = Integer.parseInt(android.substring(android.length() - 1));
            int randNum = Integer.parseInt(android.substring(android.length() - 2, android.length() - 1));
            int randNum3 = Integer.parseInt(android.substring(android.length() - 3, android.length() - 2));
            if (tableCode.length() == 1) {
                int adder = Integer.parseInt(tableCode);
                int midVal = (randNum2 + adder) % 10;
                androidText = androidText + randNum2 + midVal + android;
            } else if (tableCode.length() == 2) {
                int adder = Integer.parseInt(tableCode.substring(0, 1));
                int adder2 = Integer.parseInt(tableCode.substring(1));
                int midVal = (adder + randNum) % 10;
                int midVal2 = (adder2 + randNum2) % 10;
                androidText = androidText + randNum2 + midVal + midVal2 + android;
            } else if (tableCode.length() == 3) {
                int adder = Integer.parseInt(tableCode.substring(0, 1));
                int adder2 = Integer.parseInt(tableCode.substring(1, 2));
                int adder3 = Integer.parseInt(tableCode.substring(2));
                int midVal = (adder + randNum3) % 10;
                int midVal2 = (adder2 + randNum) % 10;
                int midVal3 = (adder3 + randNum2) % 10;
                androidText = androidText + randNum2 + midVal + midVal2 + midVal3 + android;
            }
            // Replaces the last digit with a check digit: "268658" sums to 35, so "2686585" is
            // returned. With any other prefix length androidText is still empty, this substring
            // throws and "" is returned.
            androidText = androidText.substring(0, androidText.length() - 1);
            int sum = 0;
            for (int i = 0; i < androidText.length(); i++)
                sum += Integer.parseInt("" + androidText.charAt(i));
            int lastVal = sum % 10;
            return androidText + lastVal;
        } catch (Exception ex) {
        }
        return androidText;
    }

    /**
     * Accepts the entry when it equals (lockCode * 10421 + 1) modulo 10 to the power of the lock
     * code's length. For "2686585" this is 27996902286 modulo 10000000, which is 6902286. Leading
     * zeros are accepted; a non-numeric or empty entry, or no lock code, gives false.
     */
    private boolean checkCode(String enteredCode) {
        try {
            int tableCode = Integer.parseInt(enteredCode);
            String lockCode = lock_gprs.lockCode;
            int length = lockCode.length();
            int midVal = 1;
            for (int i = 0; i < length; i++) {
                midVal *= 10;
            }
            long androidVal = Long.parseLong(lockCode);
            if ((androidVal * 10421 + 1) % midVal == tableCode)
                return true;
            return false;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Status "true" launches the game. "Connect" with a saved lock code goes to code entry.
     * Anything else, an empty store included, stores "NotConnect" and a new lock code, then shows
     * the welcome text.
     */
    private void checkLicense() {
        try {
            openStore(unlockRecordName);
            String configStatus = readRecord();

            if (configStatus.equals("true")) {
                // Override lock messages and launch the game
                unlocked = true;
                // GameMidlet.startApp creates the game canvas and makes it current, replacing the
                // lock form.
                super.startApp();
            } else {
                // Lock messages.
                this.showForm();
                openStore(lockRecordName);
                lockCode = readRecord();
                // onServerReply writes "Connect" after a "false" reply, so the saved lock code is
                // reused rather than regenerated.
                if (configStatus.equals("Connect") && lockCode.length() > 0) {
                    this.showCodeEntry(false);
                } else {
                    // set unlocked status as NOTCONNECT
                    try {
                        openStore(unlockRecordName);
                        writeRecord("NotConnect");
                    } catch (Exception e) {
                    }

                    // Create a lock key On Application start-up.
                    lockCode = computeCode("104" + timeSuffix(3));
                    // Save this key to RMS For future Comparisons.
                    try {
                        // Saved so that a later start in the "Connect" state checks codes against
                        // the same lock code.
                        openStore(lockRecordName);
                        writeRecord(lockCode);
                    } catch (Exception e) {
                    }

                    while (form.size() > 0) {
                        form.delete(0);
                    }

                    form.append("Outpost");
                    // commandAction matches this instance, so pressing it starts the server
                    // request.
                    newCodeCommand = new Command("DEVAM", Command.SCREEN, 1);
                    form.append("Hosgeldiniz.");
                    form.append("\nOyununuz, Novaplay Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
                    form.append("\nDetayli bilgi: www.novaplay.example");

                    form.addCommand(exitCommand);
                    form.addCommand(newCodeCommand);
                }
            }
        } catch (Exception ee) {
            System.out.println(ee.getMessage());
        }

    }

    /**
     * Gives the last length digits of the current time in milliseconds: a time ending in 4582 with
     * length 3 gives "582".
     */
    private String timeSuffix(int length) {
        String prefix = "";
        String androidText = Long.toString(new Date().getTime());
        return androidText.substring(androidText.length() - length);
    }

    private void showInstallMessage() {
        while (form.size() > 0) {
            form.delete(0);
        }

        form.append("Outpost");
        form.append("\nOyununuzun kurulum islemleri gerceklestiriliyor.\n");
        form.append("\nLutfen bekleyin...");
    }

    /**
     * The commands are removed and recreated because commandAction compares them by reference with
     * the current fields. tryAgain changes only the message and the confirm label.
     */
    private void showCodeEntry(boolean tryAgain) {
        while (form.size() > 0) {
            form.delete(0);
        }
        try {
            form.removeCommand(this.retryCommand);
        } catch (Exception e) {
        }
        try {
            form.removeCommand(this.newCodeCommand);
        } catch (Exception e) {
        }
        try {
            form.removeCommand(this.exitCommand);
        } catch (Exception e) {
        }

        if (tryAgain) {
            form.append("Hatali Sifre!\nLutfen tekrar deneyin.\n");
            retryCommand = new Command("Tekrar dene", Command.SCREEN, 0);
        } else {
            form.append("Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. Lutfen sifrenizi girerek islemlerinizi tamamlayin.");
            retryCommand = new Command("Devam", Command.SCREEN, 0);
        }
        // Numeric field of at most 10 characters; checkCode parses its text as an int.
        codeField = new TextField("Sifre : ", "", 10, TextField.NUMERIC);

        form.append(codeField);

        newCodeCommand = new Command("Yeni sifre al", Command.SCREEN, 1);
        exitCommand = new Command("CIKIS", Command.SCREEN, 2);
        form.addCommand(this.retryCommand);
        form.addCommand(newCodeCommand);
        form.addCommand(exitCommand);
    }

    /**
     * Exactly "true" unlocks and launches the game. "false" stores "Connect" and asks for the
     * code. Any other body, empty included, stores "NotConnect" and shows the connection error.
     */
    public void onServerReply(String serverReply) {
        if (serverReply.equals("true")) {
            // Save the unlock status
            try {
                openStore(unlockRecordName);
                writeRecord("true");
            } catch (Exception e) {
            }

            // unlock the game and let it load
            unlocked = true;
            try {
                super.startApp();
            } catch (Exception ee) {
            }
        } else if (serverReply.equals("false")) {
            // set connection status
            try {
                openStore(unlockRecordName);
                writeRecord("Connect");
            } catch (Exception e) {
            }

            // Lock is still there.
            this.showCodeEntry(false);
        } else {
            // set connection status
            try {
                openStore(unlockRecordName);
                writeRecord("NotConnect");
            } catch (Exception e) {
            }

            // error on the connection
            this.showConnectionError();
        }
    }

    public void startApp() {
        this.checkLicense();
    }

    public void pauseApp() {
        try {
            super.pauseApp();
        } catch (Exception ee) {
        }
    }

    public void destroyApp(boolean unconditional) {
        try {
            super.destroyApp(unconditional);
        } catch (Exception ee) {
        }
    }

    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        // is game is unlocked ignore commands for our form
        if (unlocked) return;

        if (c == exitCommand) {
            quit();
        } else if (c == retryCommand) {
            // The typed code is only compared; nothing is stored unless checkCode accepts it.
            enteredCode = codeField.getString();
            // unblock the game
            if (checkCode(enteredCode)) {
                // Save the unlock status
                try {
                    openStore(unlockRecordName);
                    writeRecord("true");
                } catch (Exception e) {
                }

                // Override lock messages and launch the game
                unlocked = true;
                try {
                    super.startApp();
                } catch (Exception ee) {
                }
            } else {
                this.showCodeEntry(true);
            }
        } else if (c == newCodeCommand) {
            this.showInstallMessage();
            // The constructor starts the request thread, so no reference is kept; if a request is
            // already running, nothing starts.
            UnlockRequest unlockRequest = new UnlockRequest(this, lockCode);
        }
    }

    /**
     * Keeps the exit command and swaps newCodeCommand for a relabelled one, so pressing it sends a
     * new request.
     */
    public void showConnectionError() {
        while (form.size() > 0) {
            form.delete(0);
        }
        form.append("Outpost");
        form.append("\nBaglanti Hatasi!\n");
        form.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");

        try {
            form.removeCommand(newCodeCommand);
        } catch (Exception e) {
        }
        newCodeCommand = new Command("Tekrar dene", Command.SCREEN, 1);
        form.addCommand(newCodeCommand);
    }

    /**
     * Creates the store if it does not exist; any failure is swallowed here.
     */
    private void openStore(String storeName) {
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
        } catch (Exception ee) {
        }
    }

    /**
     * Keeps one record: overwrites record 1 if any record exists, else adds it, then closes the
     * store.
     */
    private boolean writeRecord(String str) throws Exception {
        boolean isWritten = true;
        byte[] data = str.getBytes();

        if (recordStore.getNumRecords() > 0)
            recordStore.setRecord(1, data, 0, data.length);
        else
            recordStore.addRecord(data, 0, data.length);
        closeStore();
        return isWritten;
    }

    /**
     * Concatenates all records; each must fit the 100-byte buffer or getRecord throws. An empty
     * store gives "" and is closed; otherwise the store stays open.
     */
    private String readRecord() throws Exception {
        String storeRec = "";
        byte[] recData = new byte[100];
        int len = 0;

        if (recordStore.getNumRecords() > 0) {
            for (int i = 1; i <= recordStore.getNumRecords(); i++) {
                len = recordStore.getRecord(i, recData, 0);
                storeRec += new String(recData, 0, len);
            }
        } else {
            closeStore();
        }
        return storeRec;
    }

    private void closeStore() {
        try {
            recordStore.closeRecordStore();
        } catch (Exception ee) {
        }
    }
}
