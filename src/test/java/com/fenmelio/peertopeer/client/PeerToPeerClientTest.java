/*
 * Tests the pause-menu hosting buttons end to end: which worlds offer them, what one Host click
 * opens and logs, and that quitting to the title ends hosting. HostManager and HostConfig are
 * static, so stopHosting runs after each test to end hosting and turn UPnP back on.
 */
package com.fenmelio.peertopeer.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenmelio.peertopeer.Game;
import com.fenmelio.peertopeer.config.HostConfig;
import com.fenmelio.peertopeer.host.HostManager;
import com.fenmelio.peertopeer.upnp.UPnPManager;

import net.minecraft.class_1132;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PeerToPeerClientTest {

    @AfterEach
    void stopHosting() {
        HostManager.stopHosting();
        HostConfig.upnpEnabled = true;
    }

    @Test
    void pauseMenuHasHostButtonsOnlyInASingleplayerWorld() throws Exception {
        String shown = new Game().act("play", "pause");
        assertTrue(shown.contains("[ Host with UPnP ]") && shown.contains("[ Host Config ]"), shown);

        // A world joined by address is not singleplayer, so its pause menu must hold no text
        // containing Host at all.
        shown = new Game().act("click Join", "type play.example.net", "click Connect", "pause");
        assertFalse(shown.contains("Host"), shown);
    }

    @Test
    void hostWithUpnpOffOpensTheWorldOnceAndStartsTheWebConsole() throws Exception {
        Game game = new Game();
        String shown = game.act("play", "pause", "click Host Config", "click UPnP", "click Done", "click Host with UPnP");
        assertTrue(shown.contains("[ Hosting (web: localhost:6767) ]"), shown);
        int port = game.client.method_1576().lanPort;
        Game.awaitLog("World opened to LAN on port " + port + " (mode=field_9215, cheats=false).");
        Game.awaitLog("Command: /tellraw @a {\"text\":\"Webpanel : localhost:6767\"}");
        Game.awaitLog("Web panel running at http://localhost:6767");
        Game.awaitLog("UPnP disabled by config. Friends need your public IP and port " + port + ".");
        assertFalse(UPnPManager.active);

        class_1132 server = game.client.method_1576();
        // The server's method_3763 refuses to open again while lanPort is not -1, so resetting it
        // lets a second open by the button show; the assert then demands it stays -1.
        server.lanPort = -1; // a second open would now be recorded
        shown = game.act("click Hosting");
        Game.awaitLog("Already hosting");
        assertTrue(server.lanPort == -1 && shown.contains("[ Hosting (web: localhost:6767) ]"), shown);
    }

    @Test
    void quitToTitleStopsHostingSoTheNextWorldHostsAnew() throws Exception {
        // UPnP is switched off through the flag rather than the screen, so hosting ends with the
        // public-IP hint instead of a router mapping.
        HostConfig.upnpEnabled = false;
        Game game = new Game();
        game.act("play", "pause", "click Host with UPnP");
        Game.awaitLog("Friends need your public IP and port " + game.client.method_1576().lanPort + ".");
        // Save and Quit fires SERVER_STOPPING, which is expected to end hosting.
        game.act("pause", "click Save and Quit to Title");
        assertFalse(HostManager.isHosting());

        // Hosting again must open the new world on a positive port and show the Hosting label, so
        // nothing left from the first session may block it.
        String shown = game.act("play", "pause", "click Host with UPnP");
        int port = game.client.method_1576().lanPort;
        assertTrue(port > 0 && shown.contains("[ Hosting (web: localhost:6767) ]"), shown);
        Game.awaitLog("Friends need your public IP and port " + port + ".");
    }
}
