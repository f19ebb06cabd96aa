/*
 * Tests hosting with UPnP on against the test router, which reports the external address
 * 203.0.113.7. The constructor hosts a fresh world for each test and waits until the mapping and
 * the ready message are logged, so both tests start with the port mapped and the web console up;
 * stopHosting ends it afterwards.
 */
package com.fenmelio.peertopeer.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenmelio.peertopeer.Game;
import com.fenmelio.peertopeer.log.LogBuffer;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HostManagerTest {

    private final Game game = new Game();
    private int port;

    HostManagerTest() throws Exception {
        game.act("play", "pause", "click Host with UPnP");
        port = game.client.method_1576().lanPort;
        Game.awaitLog("Players can now connect to: 203.0.113.7:" + port);
        Game.awaitLog("Hosting ready. Share 203.0.113.7:" + port + " with your friends.");
    }

    @AfterEach
    void stopHosting() {
        HostManager.stopHosting();
    }

    @Test
    void hostMapsTheLanPortAndTheConsoleShowsThePublicAddress() throws Exception {
        String page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:6767/")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(page.contains("Public: <span>203.0.113.7:" + port + "</span>"), page);
    }

    @Test
    void quitWhileHostingUnmapsAndStopsTheWebConsole() throws Exception {
        game.act("quit");
        List<String> log = LogBuffer.snapshot();
        // The unmap must be the line right before the stop message, the last two in the log, so it
        // runs as part of stopping.
        assertEquals("[INFO] [peertopeer/upnp] Removed UPnP mapping for port " + port + ".", log.get(log.size() - 2));
        assertEquals("[INFO] [peertopeer/host] Hosting stopped.", log.get(log.size() - 1));
        assertFalse(HostManager.isHosting());
        // A refused connection shows the web console's port is closed.
        assertThrows(IOException.class, () -> new Socket("localhost", 6767).close());
    }
}
