/*
 * Sends the lock key to a server with one HTTP GET on a background thread and passes the reply
 * body to its lock_gprs owner. The constructor starts the thread through startPolling. run calls
 * fetchResponse, which reads the whole body and hands it to owner.onServerReply through
 * handleResponse. On any exception run makes the owner show its connection error instead; both
 * paths clear the shared polling flag.
 */
package game.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

class UnlockRequest implements Runnable {
    private String baseUrl = "http://unlock.novaplay.example/u2.aspx?KEY=U&ID=";
    /**
     * Static, so it is shared by all instances: while a request thread runs, constructing another
     * UnlockRequest starts no new one.
     */
    private static boolean polling;
    private String keyId;

    private HttpConnection connection;
    private InputStream input;
    private lock_gprs owner;
    private String response = "";

    public UnlockRequest(lock_gprs owner, String keyId) {
        super();
        this.owner = owner;
        this.keyId = keyId;
        startPolling();
    }

    private void fetchResponse() throws Exception {
        try {
            connection = (HttpConnection) Connector.open(baseUrl + keyId);
            connection.setRequestMethod(HttpConnection.GET);
            input = ((InputConnection) connection).openInputStream();

            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            int ch;
            // Reads byte by byte to the end of the stream; new String then decodes the bytes with
            // the platform default encoding.
            while ((ch = input.read()) != -1) {
                arrayOutputStream.write(ch);
            }
            this.response = new String(arrayOutputStream.toByteArray());

            arrayOutputStream.close();
            handleResponse();

            System.out.println("msg: " + response);
        } catch (IOException localIOException) {
            System.out.println(localIOException.toString());
            throw new Exception(localIOException.toString());
        } finally {
            try {
                if (input != null) input.close();
                if (connection != null) ((Connection) connection).close();
            } catch (IOException localIOException) {
                throw new Exception(localIOException.toString());
            }
        }
    }

    private void handleResponse() {
        owner.onServerReply(response);
        stopPolling();
    }

    public void startPolling() {
        if (!polling) {
            // set before starting so the new thread sees the flag
            polling = true;
            new Thread(this).start();
        }
    }

    public static void stopPolling() {
        if (polling) polling = false;
    }

    /**
     * Every path through the loop body clears polling, so each thread makes one request and then
     * ends.
     */
    public void run() {
        while (polling) {
            try {
                fetchResponse();
            } catch (Exception e) {
                owner.showConnectionError();
                stopPolling();
            }
        }
    }
}
