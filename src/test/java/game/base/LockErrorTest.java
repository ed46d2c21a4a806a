/*
 * Binding port 0 and closing the socket gives a port where nothing listens, so DEVAM fails with a
 * connection error and offers a retry. A server then starts on that same port, and the retry
 * reaches the SMS code entry.
 */
package game.base;

import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

import unlock.UnlockServer;

/**
 * The lock with nothing listening where the proxy setting points, until the retry.
 */
public class LockErrorTest {
    @Test
    public void noConnectionShowsErrorAndRetrySendsAgain() throws Exception {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        LockTest.proxyTo(port);
        LockTest.startLock();
        LockTest.command("DEVAM");
        Device.waitFor("the error", () -> LockTest.text().contains("Baglanti Hatasi!"));
        assertTrue(LockTest.labels().contains("Tekrar dene"));
        // The proxy setting already points here, so the retry needs no other change.
        UnlockServer.start(port);
        LockTest.command("Tekrar dene");
        Device.waitFor("the code entry", () -> LockTest.codeEntryShows("SMS"));
    }
}
