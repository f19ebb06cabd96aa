// Stand-in for Minecraft's server: runs tasks at once and holds the command manager and players.
package net.minecraft.server;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3324;

public abstract class MinecraftServer {
    private final class_3324 players = new class_3324();
    private final class_2170 commands = new class_2170(players);
    private final class_2168 source = new class_2168();

    public void execute(Runnable task) {
        // Runs at once; the game queues calls from other threads.
        task.run();
    }

    public class_2170 method_3734() {
        return commands;
    }

    public class_2168 method_3739() {
        return source;
    }

    public class_3324 method_3760() {
        return players;
    }
}
