/*
 * Stand-in for the purchase lock's unlock server, which cannot be had here: a small HTTP server on
 * 127.0.0.1 that answers every unlock request with "false", so it always refuses. The emulator
 * reaches it by the setting -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<its port>.
 */
package unlock;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UnlockServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> {
            byte[] answer = "false".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
