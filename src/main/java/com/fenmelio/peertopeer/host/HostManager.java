package com.fenmelio.peertopeer.host;

import com.fenmelio.peertopeer.config.HostConfig;
import com.fenmelio.peertopeer.upnp.UPnPManager;
import com.fenmelio.peertopeer.web.WebPanelServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_1132;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hosts the current singleplayer world on a free local port and exposes a web panel on port 6767.
 */
public final class HostManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("peertopeer/host");
    private static final AtomicBoolean HOSTING = new AtomicBoolean(false);
    private static volatile MinecraftServer currentServer = null;

    private HostManager() {
    }

    public static boolean isHosting() {
        return HOSTING.get();
    }

    public static MinecraftServer getServer() {
        return currentServer;
    }

    public static String startHosting(class_310 client) {
        class_1132 server = client.method_1576();
        if (server == null) {
            return "You must be in a singleplayer world to host.";
        }
        // Claimed before any other work, so two concurrent calls cannot both start hosting; only
        // stopHosting clears it.
        if (!HOSTING.compareAndSet(false, true)) {
            return "Already hosting on port 6767 web panel.";
        }

        // Set before the setup thread starts so web panel commands can reach this server.
        currentServer = server;
        // Bind the LAN server to a free ephemeral port chosen here; the web panel always uses 6767.
        int port = findFreePort();
        // Captured now so a later config change does not affect this start's setup thread.
        boolean useUpnp = HostConfig.upnpEnabled;

        // Runs on the server thread. A false result is logged as already open, and the broadcast
        // is sent either way.
        server.execute(() -> {
            boolean opened = server.method_3763(HostConfig.gameMode, HostConfig.cheatsEnabled, port);
            if (opened) {
                LOGGER.info("World opened to LAN on port {} (mode={}, cheats={}).",
                        port, HostConfig.gameMode, HostConfig.cheatsEnabled);
            } else {
                LOGGER.info("World was already open to LAN (port {} requested).", port);
            }

            server.method_3734().method_44252(server.method_3739(),
                    "tellraw @a {\"text\":\"Webpanel : localhost:6767\"}");
        });

        // Start the web panel and attempt UPnP off the game thread, since both involve network calls.
        new Thread(() -> {
            // Started before UPnP discovery so the panel is usable while discovery runs; the game
            // port is passed only for display.
            WebPanelServer.start(port);

            if (useUpnp) {
                boolean mapped = UPnPManager.mapPort(port);
                if (mapped) {
                    LOGGER.info("Hosting ready. Share {}:{} with your friends.",
                            UPnPManager.externalIp, UPnPManager.mappedPort);
                } else {
                    LOGGER.warn("Hosting on LAN port {} but UPnP mapping failed. "
                            + "Forward the port manually if friends can't connect.", port);
                }
            } else {
                LOGGER.info("UPnP disabled by config. Friends need your public IP and port {}.", port);
            }
        }, "PeerToPeer-Setup").start();

        return "Hosting started on port " + port + ". Web panel: localhost:6767";
    }

    /**
     * The probe socket closes on return, so the port is free but not held until the game binds it.
     * If no socket opens, this returns 25565.
     */
    private static int findFreePort() {
        // Let the OS pick a free ephemeral port for the LAN game server.
        try (ServerSocket socket = new ServerSocket(0)) {
            socket.setReuseAddress(true);
            return socket.getLocalPort();
        } catch (IOException e) {
            // Fall back to the common Minecraft default if we can't grab an ephemeral port.
            return 25565;
        }
    }

    public static void stopHosting() {
        // Only the caller that flips true to false runs the teardown, so repeated or concurrent
        // stops clean up once.
        if (HOSTING.compareAndSet(true, false)) {
            WebPanelServer.stop();
            UPnPManager.unmap();
            currentServer = null;
            LOGGER.info("Hosting stopped.");
        }
    }

    public static class_2561 statusText() {
        return class_2561.method_43470(isHosting() ? "Hosting (web: localhost:6767)" : "Host with UPnP");
    }
}
