// Stand-in for Minecraft's integrated server (class_1132): opening to LAN only records what it was given.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public class_1934 lanGameMode;
    public boolean lanCheats;
    public int lanPort = -1;

    public boolean method_3763(class_1934 gameMode, boolean cheats, int port) {
        // No socket is bound here, unlike Minecraft, which listens on the port. Refusal rests on
        // lanPort alone.
        if (lanPort != -1) return false;
        lanGameMode = gameMode;
        lanCheats = cheats;
        lanPort = port;
        return true;
    }
}
