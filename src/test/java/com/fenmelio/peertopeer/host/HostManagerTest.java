package com.fenmelio.peertopeer.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenmelio.peertopeer.Game;
import com.fenmelio.peertopeer.config.HostConfig;
import com.fenmelio.peertopeer.log.LogBuffer;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HostManagerTest {

    @AfterEach
    void restoreDefaults() {
        HostManager.stopHosting();
        HostConfig.upnpEnabled = true;
    }

    @Test
    void quitWhileHostingStopsTheWebConsole() throws Exception {
        HostConfig.upnpEnabled = false;
        Game game = new Game();
        game.act("play", "pause", "click Host with UPnP");
        Game.awaitLog("Friends need your public IP and port " + game.client.method_1576().lanPort + ".");

        game.act("quit");
        List<String> log = LogBuffer.snapshot();
        assertEquals("[INFO] [peertopeer/host] Hosting stopped.", log.get(log.size() - 1));
        assertFalse(HostManager.isHosting());
        assertThrows(IOException.class, () -> new Socket("localhost", 6767).close());
    }
}
