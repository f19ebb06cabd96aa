// Stand-in for Minecraft's CommandManager (class_2170): logs each command; only whitelist add/remove act.
package net.minecraft;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class class_2170 {
    private static final Logger LOGGER = LogManager.getLogger("Server");
    private final class_3324 players;

    public class_2170(class_3324 players) {
        this.players = players;
    }

    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        LOGGER.info("Command: /{}", line);
        String[] words = line.split(" ");
        // A duplicate add or an unknown remove passes silently here, whereas Minecraft's whitelist
        // command reports a failure.
        if (words.length == 3 && words[0].equals("whitelist")) {
            if (words[1].equals("add")) players.whitelist.add(words[2]);
            if (words[1].equals("remove")) players.whitelist.remove(words[2]);
        }
    }
}
