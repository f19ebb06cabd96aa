/*
 * Drives the host configuration screen through the test Game and checks both what it prints and
 * the static state it changes. JUnit builds a new instance per test, so each test gets a fresh
 * Game that the constructor leaves on the Host Config screen. restoreDefaults stops hosting and
 * resets every HostConfig flag afterwards, because those flags are static and would otherwise leak
 * into later tests. Command checks go through Game.awaitLog, which polls the log buffer for up to
 * ten seconds.
 */
package com.fenmelio.peertopeer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenmelio.peertopeer.Game;
import com.fenmelio.peertopeer.config.HostConfig;
import com.fenmelio.peertopeer.host.HostManager;

import net.minecraft.class_1934;
import net.minecraft.class_433;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HostConfigScreenTest {

    private final Game game = new Game();

    HostConfigScreenTest() throws Exception {
        // play enters a world, pause opens the menu, and Host Config opens the screen under test;
        // every test starts from here.
        game.act("play", "pause", "click Host Config");
    }

    @AfterEach
    void restoreDefaults() {
        HostManager.stopHosting();
        HostConfig.upnpEnabled = true;
        HostConfig.whitelistEnabled = false;
        HostConfig.gameMode = class_1934.field_9215;
        HostConfig.cheatsEnabled = false;
    }

    @Test
    void togglesFlipTheirFlagsAndSendTheirCommands() throws Exception {
        // UPnP only flips a local flag, so the test checks the label and the field but awaits no
        // command.
        assertTrue(game.act("click UPnP").contains("[ UPnP: Disabled ]"));
        assertFalse(HostConfig.upnpEnabled);
        assertTrue(game.act("click Whitelist").contains("[ Whitelist: On ]"));
        Game.awaitLog("Command: /whitelist on");
        assertTrue(game.act("click Whitelist").contains("[ Whitelist: Off ]"));
        Game.awaitLog("Command: /whitelist off");

        // The cycle starts from field_9215, the default set in restoreDefaults, which must be
        // Survival since four clicks end on it; every mode is visited and the test ends where it
        // began.
        String[] cycle = {"Creative", "Adventure", "Spectator", "Survival"};
        for (String mode : cycle) {
            assertTrue(game.act("click Game Mode").contains("[ Game Mode: " + mode + " ]"), mode);
            Game.awaitLog("Command: /defaultgamemode " + mode.toLowerCase());
        }
    }

    @Test
    void cheatsAndGameModeTakeEffectAtTheNextHost() throws Exception {
        assertTrue(game.act("click Cheats").contains("[ Cheats: On  (applies on next host) ]"));
        // One Game Mode click moves from Survival to Creative, which the lanGameMode check below
        // expects as field_9220; UPnP is turned off so hosting logs the public-IP hint awaited
        // next.
        game.act("click Game Mode", "click UPnP", "click Done", "click Host with UPnP");
        Game.awaitLog("Friends need your public IP and port " + game.client.method_1576().lanPort + ".");
        assertTrue(game.client.method_1576().lanCheats);
        assertEquals(class_1934.field_9220, game.client.method_1576().lanGameMode);
    }

    @Test
    void addsTrimmedNamesByButtonOrEnterAndRemovesThem() {
        // The name is typed with a space on each side, and the entry must read Steve with the
        // newline straight after, proving it was trimmed.
        assertTrue(game.act("type  Steve ", "click Add").contains("• Steve\n"));
        assertTrue(game.act("type Alex", "key 257").contains("• Alex"));
        // Blank input must add nothing: the screen after a blank Add equals the one after a blank
        // Enter, and no bullet is followed by spaces.
        String before = game.act("type   ", "click Add");
        assertEquals(before, game.act("type   ", "key 257"));
        assertFalse(before.contains("•  "), before);

        // Remove is expected to take the first listed name, Steve, keeping Alex; a second Remove
        // empties the list.
        String shown = game.act("click Remove");
        assertFalse(shown.contains("• Steve"), shown);
        assertTrue(shown.contains("• Alex"), shown);
        assertTrue(game.act("click Remove").contains("(no players whitelisted)"));
    }

    @Test
    void listPastFourNamesScrollsAndDoneReturns() {
        for (String name : new String[] {"A", "B", "C", "D", "E"}) game.act("type " + name, "click Add");
        String shown = game.act("type F");
        // Only four rows show, A to D, with a down arrow; E stays hidden until one scroll step
        // shifts the window to B through E.
        assertTrue(shown.contains("• D") && !shown.contains("• E") && shown.contains("[ ▼ ]"), shown);
        shown = game.act("click ▼");
        assertTrue(!shown.contains("• A") && shown.contains("• E") && shown.contains("[ ▲ ]"), shown);
        assertTrue(game.act("click ▲").contains("• A"));
        game.act("click Done");
        // Done must go back to the screen Host Config was opened from, checked by its type
        // class_433.
        assertInstanceOf(class_433.class, game.client.field_1755);
    }
}
