/*
 * Drives the lock_gprs MIDlet on the emulator with the HTTP proxy setting pointing at a local
 * server that answers every request with "false". The tests run in name order on one MIDlet and
 * its record stores: the welcome and the saved lock code, the refused request leading to SMS code
 * entry, a wrong code, a restart and exit. The helpers read the current Form and reach
 * Displayable's non-public getCommands and getCommandListener through reflection, so commands can
 * be listed and fired as a key press would.
 */
package game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unlock.UnlockServer;

/**
 * The lock with the unlock-server stand-in reached through the HTTP proxy setting.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LockTest {
    static lock_gprs lock;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, which the proxy setting then names.
        proxyTo(UnlockServer.start(0).getAddress().getPort());
        startLock();
        // Kept so that t4 can call startApp and t5 can check the MIDlet's context.
        lock = (lock_gprs) MIDletBridge.getCurrentMIDlet();
    }

    static void startLock() {
        Device.start("game.base.lock_gprs");
        Device.waitFor("the lock form", () -> form() != null && form().size() > 0);
    }

    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    static Form form() {
        return (Form) lock_gprs.display.getCurrent();
    }

    /**
     * The form's items as one text, a text field as its label.
     */
    static String text() {
        Form form = form();
        String text = "";
        for (int i = 0; i < form.size(); i++) {
            // A TextField adds its label, such as the code prompt, in place of its content.
            text += form.get(i) instanceof StringItem ? ((StringItem) form.get(i)).getText() : form.get(i).getLabel();
        }
        return text;
    }

    static String labels() throws Exception {
        String labels = "";
        for (Object c : commands()) labels += ((Command) c).getLabel() + ";";
        return labels;
    }

    static Vector commands() throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        return (Vector) getCommands.invoke(form());
    }

    /**
     * Gives the command with this label to the form's command listener.
     */
    static void command(String label) throws Exception {
        Method getListener = Displayable.class.getDeclaredMethod("getCommandListener");
        getListener.setAccessible(true);
        for (Object c : commands()) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) getListener.invoke(form())).commandAction((Command) c, form());
                return;
            }
        }
        // The message lists the commands present, to show which screen was showing.
        throw new AssertionError("no command " + label + " in " + labels());
    }

    static String stored(String store) throws Exception {
        return new String(Device.record(store, 1));
    }

    static boolean codeEntryShows(String text) {
        // Code entry is recognised by the prompt text and by a TextField as the form's last item.
        return text().contains(text) && form().get(form().size() - 1) instanceof TextField;
    }

    @Test
    public void t1_firstStartWelcomesAndSavesLockCode() throws Exception {
        assertTrue(text().contains("Hosgeldiniz."));
        assertEquals("CIKIS;DEVAM;", labels());
        // The lock code is stored as digits only, and rms_isUnlock reads NotConnect before any
        // request is made.
        assertTrue(stored("rms_lockCode").matches("[0-9]+"));
        assertEquals("NotConnect", stored("rms_isUnlock"));
    }

    @Test
    public void t2_refusedRequestAsksForSmsCode() throws Exception {
        command("DEVAM");
        Device.waitFor("the code entry", () -> codeEntryShows("SMS"));
        // After the refused answer, rms_isUnlock holds Connect.
        assertEquals("Connect", stored("rms_isUnlock"));
    }

    @Test
    public void t3_wrongCodeAsksAgain() throws Exception {
        ((TextField) form().get(form().size() - 1)).setString("1");
        command("Devam");
        Device.waitFor("the entry again", () -> codeEntryShows("Hatali Sifre!"));
    }

    @Test
    public void t4_startAfterConnectOpensCodeEntry() throws Exception {
        // With Connect stored, starting again goes straight to code entry.
        lock.startApp();
        Device.waitFor("the code entry", () -> codeEntryShows("SMS"));
    }

    @Test
    public void t5_exitDestroysMidlet() throws Exception {
        command("CIKIS");
        // The context is gone once the MIDlet is destroyed.
        Device.waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(lock) == null);
    }
}
