package com.fenmelio.peertopeer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.fenmelio.peertopeer.log.LogBuffer;

import net.minecraft.class_310;
import net.minecraft.class_442;
import net.minecraft.client.main.Main;

/** The stand-in game on its title screen, with the mod loaded once per test JVM as the game's Main loads it. */
public final class Game {
    private static boolean modsLoaded;
    public final class_310 client = new class_310();

    public Game() throws Exception {
        // Locked on the class so that tests running side by side load the mods only once per JVM.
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
            // A fresh buffer for each action, so only the last action's screen is returned.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Main.act(client, action, new PrintStream(bytes, true, StandardCharsets.UTF_8));
            printed = bytes.toString(StandardCharsets.UTF_8);
        }
        return printed;
    }

    /** Waits up to ten seconds for a log line that holds the text, as the web console's tail shows it. */
    public static String awaitLog(String text) throws InterruptedException {
        // The sleep sits in the loop update, so the first check runs at once: 100 checks 100 ms
        // apart make about ten seconds.
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            for (String line : LogBuffer.snapshot()) if (line.contains(text)) return line;
        }
        throw new AssertionError("No log line holds: " + text);
    }
}
