package com.fenmelio.peertopeer.config;

import net.minecraft.class_1934;

/**
 * Simple, in-memory hosting preferences.
 */
public final class HostConfig {
    /**
     * Values are read when hosting starts; they are volatile so a change made on another thread is
     * seen by the next start.
     */
    private HostConfig() {
    }

    /** Whether to attempt a UPnP/IGD port mapping when hosting starts. */
    public static volatile boolean upnpEnabled = true;

    /** Whether the server's whitelist should initially be enabled. */
    public static volatile boolean whitelistEnabled = false;

    /** Default game mode applied to the hosted world. */
    public static volatile class_1934 gameMode = class_1934.field_9215;

    /** Allow cheats (commands) in the hosted world. */
    public static volatile boolean cheatsEnabled = false;
}
