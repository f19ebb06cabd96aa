// Stand-in for the game's start: loads each mod's client entrypoints from its fabric.mod.json, as Fabric
// Loader does, opens the title screen, then plays the player's actions from standard input, one to a line.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_1132;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;

public final class Main {
    private static final Pattern CLIENT_ENTRYPOINTS = Pattern.compile("\"client\"\\s*:\\s*\\[([^\\]]*)]");
    private static final Pattern NAME = Pattern.compile("\"([^\"]+)\"");

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        loadMods();
        class_310 client = new class_310();
        client.method_1507(new class_442());
        print(client, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Each line of standard input is one action, and the end of input counts as quit; the game
        // itself runs a render loop instead.
        do {
            line = in.readLine();
        } while (act(client, line == null ? "quit" : line, System.out));
        System.exit(0);
    }

    /** Calls onInitializeClient on each client entrypoint that a fabric.mod.json on the classpath names. */
    public static void loadMods() throws Exception {
        Enumeration<URL> descriptors = Main.class.getClassLoader().getResources("fabric.mod.json");
        while (descriptors.hasMoreElements()) {
            String json;
            try (InputStream in = descriptors.nextElement().openStream()) {
                json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Only the first client entrypoint list is read, by pattern rather than as JSON;
            // Fabric Loader also runs each mod's main entrypoints before the client ones.
            Matcher entrypoints = CLIENT_ENTRYPOINTS.matcher(json);
            if (!entrypoints.find()) continue;
            Matcher name = NAME.matcher(entrypoints.group(1));
            while (name.find()) {
                ((ClientModInitializer) Class.forName(name.group(1)).getDeclaredConstructor().newInstance())
                        .onInitializeClient();
            }
        }
    }

    /** Plays one action of the player's, then prints the screen; false once the player quits. */
    public static boolean act(class_310 client, String action, PrintStream out) {
        String[] words = action.split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        class_437 screen = client.field_1755;
        try {
            switch (words[0]) {
                case "quit" -> {
                    ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
                    return false;
                }
                case "click" -> find(screen, class_4185.class, b -> b.label().startsWith(arg))
                        .ifPresentOrElse(class_4185::method_25306, () -> out.println("No button: " + arg));
                case "type" -> find(screen, class_342.class, f -> true).ifPresentOrElse(f -> {
                    screen.method_25395(f);
                    f.method_1852(arg);
                }, () -> out.println("No text field here."));
                case "key" -> screen.method_25404(Integer.parseInt(arg), 0, 0);
                case "play" -> {
                    client.integratedServer = new class_1132();
                    client.method_1507(null);
                }
                case "pause" -> client.method_1507(new class_433());
                default -> out.println("Actions: click LABEL, type TEXT, key CODE, play, pause, quit");
            }
        } catch (RuntimeException e) {
            out.println("Can't do that here: " + e);
        }
        print(client, out);
        return true;
    }

    private static <T extends class_339> Optional<T> find(class_437 screen, Class<T> type, Predicate<T> test) {
        return screen.widgets.stream().filter(type::isInstance).map(type::cast).filter(test).findFirst();
    }

    private static void print(class_310 client, PrintStream out) {
        if (client.field_1755 == null) out.println("(no screen open; 'pause' opens the pause menu)");
        else client.field_1755.method_25394(new class_332(out), 0, 0, 0);
        out.println();
    }
}
