// Stand-in for the launcher's launch server: it accepts websockets on localhost and prints each connection.
package pro.gravit.launchserver;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class LaunchServer extends WebSocketServer {
    public final AtomicInteger connections = new AtomicInteger();

    public LaunchServer(int port) {
        super(new InetSocketAddress("localhost", port));
    }

    public static void main(String[] args) {
        new LaunchServer(Integer.parseInt(args[0])).start();
    }

    @Override
    public void onStart() {
        System.out.println("[LaunchServer] listening on " + getAddress().getHostString() + ":" + getPort());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("[LaunchServer] connection " + connections.incrementAndGet() + ": " + handshake.getResourceDescriptor());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    /**
     * Incoming messages are dropped here without any reply, unlike the launcher's real launch
     * server, which answers the client's requests over its websocket.
     */
    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("[LaunchServer] error: " + ex);
    }
}
