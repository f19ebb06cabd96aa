package com.fenmelio.peertopeer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_310;
import net.minecraft.class_442;
import net.minecraft.client.main.Main;

/** The stand-in game on its title screen, with the mod loaded once per test JVM as the game's Main loads it. */
public final class Game {
    private static boolean modsLoaded;
    public final class_310 client = new class_310();

    public Game() throws Exception {
        synchronized (Game.class) {
            if (!modsLoaded) Main.loadMods();
            modsLoaded = true;
        }
        client.method_1507(new class_442());
    }

    /** Plays the player's actions and returns the screen printed after the last one. */
    public String act(String... actions) {
        String printed = "";
        for (String action : actions) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Main.act(client, action, new PrintStream(bytes, true, StandardCharsets.UTF_8));
            printed = bytes.toString(StandardCharsets.UTF_8);
        }
        return printed;
    }
}
