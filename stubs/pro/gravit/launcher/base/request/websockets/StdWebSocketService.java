// Stand-in for the launcher's websocket RequestService: it opens a real websocket with java.net.http.
package pro.gravit.launcher.base.request.websockets;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.CompletableFuture;

import pro.gravit.launcher.base.request.RequestService;

public final class StdWebSocketService implements RequestService {
    private final WebSocket webSocket;

    private StdWebSocketService(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    public static CompletableFuture<StdWebSocketService> initWebSockets(String address) {
        // The empty listener drops every incoming frame, unlike the launcher's service, which
        // hands server replies to the requests waiting for them.
        return HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create(address), new WebSocket.Listener() {
                })
                .thenApply(StdWebSocketService::new);
    }
}
