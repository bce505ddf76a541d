/*
 * Checks GravitKnotBridge.run end to end against a local websocket LaunchServer that is started
 * once for the whole class on a free port. Each test either launches through
 * ClientLauncherEntryPoint.main or calls run directly. It then reads three things: the static
 * Request session, the class loader published as a system property under EXE_LOADER_PROPERTY, and
 * the server's connection count. All of that state is static and shared between tests, so it is
 * cleared before every test.
 */
package com.daldelin.compat;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pro.gravit.launcher.base.request.Request;
import pro.gravit.launcher.client.ClientLauncherEntryPoint;
import pro.gravit.launchserver.LaunchServer;

class GravitKnotBridgeTest {
    static LaunchServer server;
    static String address;

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so parallel runs do not clash.
        server = new LaunchServer(0);
        server.start();
        // WebSocketServer.start binds on its own thread, and getPort stays 0 until the socket is
        // bound, so the address can only be built after this loop.
        while (server.getPort() <= 0) {
            Thread.sleep(10);
        }
        address = "ws://localhost:" + server.getPort() + "/api";
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.stop();
    }

    @BeforeEach
    void reset() {
        // Tests run in no fixed order, so every static field the bridge or the entry point writes
        // is reset here.
        Request.requestService = null;
        Request.authId = null;
        Request.oauth = null;
        Request.extendedTokens = null;
        Request.autoRefresh = false;
        ClientLauncherEntryPoint.clientParams = null;
        System.getProperties().remove(GravitKnotBridge.EXE_LOADER_PROPERTY);
    }

    @Test
    void startPublishesLoaderReconnectsAndRestoresSessionOnce() throws Exception {
        // Taken before the launch so the later check counts only the connections that this test
        // opened.
        int before = server.connections.get();
        ClientLauncherEntryPoint.main(new String[] {address, "std", "token-1", "a=1", "b=2"});

        assertSame(ClientLauncherEntryPoint.class.getClassLoader(),
                System.getProperties().get(GravitKnotBridge.EXE_LOADER_PROPERTY));
        Object service = Request.getRequestService();
        assertNotNull(service);
        assertEquals("std", Request.authId);
        assertEquals("token-1", Request.oauth.accessToken);
        assertEquals(Map.of("a", "1", "b", "2"), Request.extendedTokens);
        assertTrue(Request.autoRefresh);

        // A second launch with just the address must keep the first service and open no new
        // websocket, so the session is restored only once.
        ClientLauncherEntryPoint.main(new String[] {address});
        assertSame(service, Request.getRequestService());
        // onOpen counts on the server's thread, so this pause lets a late connection show up; with
        // before at 2, the count must be exactly 3.
        Thread.sleep(300);
        assertEquals(before + 1, server.connections.get());
    }

    @Test
    void withoutOAuthTheServiceIsSetAndNoSessionIs() {
        ClientLauncherEntryPoint.main(new String[] {address});

        assertNotNull(Request.getRequestService());
        assertNull(Request.oauth);
        assertNull(Request.authId);
    }

    @Test
    void withoutClientParamsTheLoaderIsFoundByNameAndNothingConnects() throws Exception {
        int before = server.connections.get();
        // clientParams is still null from reset, so run gets no address and no session, yet it
        // must still publish the loader.
        GravitKnotBridge.run(null);

        assertSame(ClientLauncherEntryPoint.class.getClassLoader(),
                System.getProperties().get(GravitKnotBridge.EXE_LOADER_PROPERTY));
        assertNull(Request.getRequestService());
        Thread.sleep(300);
        assertEquals(before, server.connections.get());
    }

    @Test
    void failedConnectionReturnsNormallyWithoutService() throws Exception {
        int port;
        // Binding port 0 and then closing the socket yields a port with no listener, so the
        // connect fails and run must return without a service.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ClientLauncherEntryPoint.main(new String[] {"ws://localhost:" + port + "/api"});

        assertNull(Request.getRequestService());
    }
}
