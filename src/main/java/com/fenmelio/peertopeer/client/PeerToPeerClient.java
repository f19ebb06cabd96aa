package com.fenmelio.peertopeer.client;

import com.fenmelio.peertopeer.host.HostManager;
import com.fenmelio.peertopeer.log.LogBuffer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entrypoint. It adds the join button to the title screen and the host buttons to the pause
 * menu, and stops hosting when the world or the client closes.
 */
public class PeerToPeerClient implements ClientModInitializer {

    public static final String MOD_ID = "peertopeer";
    private static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        // Runs before any log line in this class.
        LogBuffer.install();
        LOGGER.info("UPnP Host initialising.");

        // ── Inject buttons into every screen after it initialises ──────────────
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {

            // AFTER_INIT runs on every screen init, so these buttons are created anew each time
            // the screen initialises.
            if (screen instanceof class_442) {
                // "Join Server (IP)" — bottom-left of the title screen
                var join = class_4185.method_46430(
                        class_2561.method_43470("Join Server (IP)"),
                        btn -> client.method_1507(new JoinServerScreen(screen))
                ).method_46434(4, screen.field_22790 - 24, 130, 20).method_46431();
                // The y position comes from the screen's height, so the button stays 24 pixels
                // above the bottom edge.
                Screens.getButtons(screen).add(join);

            } else if (screen instanceof class_433) {
                // Host + "Host Config" — top-left of the pause menu
                addHostButtons(client, screen);
            }
        });

        // ── Auto-stop on client exit, or when the hosted world closes ──────────
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> HostManager.stopHosting());
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> HostManager.stopHosting());
    }

    // ── Pause-menu host buttons ────────────────────────────────────────────────

    private void addHostButtons(class_310 client, class_437 screen) {
        if (client.method_1576() == null) return; // no integrated server running

        // Host button — reflects current hosting state in its label
        var host = class_4185.method_46430(
                HostManager.statusText(),
                btn -> {
                    // Every click calls startHosting. The label is then refreshed from statusText,
                    // and the returned message is only logged.
                    String result = HostManager.startHosting(client);
                    btn.method_25355(HostManager.statusText());
                    LOGGER.info(result);
                }
        ).method_46434(4, 4, 160, 20).method_46431();
        Screens.getButtons(screen).add(host);

        // Host Config button
        var config = class_4185.method_46430(
                class_2561.method_43470("Host Config"),
                btn -> client.method_1507(new HostConfigScreen(screen))
        ).method_46434(4, 28, 160, 20).method_46431();
        // Placed at y 28: the host button's 20-pixel height plus a 4-pixel gap below it.
        Screens.getButtons(screen).add(config);
    }
}
