/*
 * Checks the join-by-address screen reached from the title screen: a typed address is split into
 * host and port and shown as a direct-connect entry, a blank address keeps the screen open, and
 * Cancel or Escape return to the title. Each test builds its own Game.
 */
package com.fenmelio.peertopeer.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenmelio.peertopeer.Game;

import net.minecraft.class_442;

import org.junit.jupiter.api.Test;

class JoinServerScreenTest {

    @Test
    void titleScreenButtonJoinsTypedAddress() throws Exception {
        String shown = new Game().act("click Join Server (IP)", "type play.example.net:25570", "click Connect");
        assertTrue(shown.contains("Host: play.example.net, port: 25570"), shown);
        assertTrue(shown.contains("Server entry: Direct Connect (play.example.net:25570)"), shown);
    }

    @Test
    void enterConnectsWithTheTrimmedAddress() throws Exception {
        // With no port typed the default 25565 is expected; key 257 is Enter and 256 below is
        // Escape, as GLFW numbers them.
        String shown = new Game().act("click Join", "type  host.lan ", "key 257");
        assertTrue(shown.contains("Host: host.lan, port: 25565"), shown);
        assertTrue(shown.contains("Direct Connect (host.lan)"), shown);
    }

    @Test
    void blankAddressStaysAndCancelOrEscReturnToTitle() throws Exception {
        Game game = new Game();
        // Both Connect and Enter are tried with a blank address, and neither may leave the screen.
        game.act("click Join", "type   ", "click Connect", "key 257");
        assertInstanceOf(JoinServerScreen.class, game.client.field_1755);
        game.act("click Cancel");
        assertInstanceOf(class_442.class, game.client.field_1755);
        game.act("click Join", "key 256");
        assertInstanceOf(class_442.class, game.client.field_1755);
    }
}
