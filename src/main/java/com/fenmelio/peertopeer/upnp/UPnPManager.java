package com.fenmelio.peertopeer.upnp;

import java.net.InetAddress;

import org.bitlet.weupnp.GatewayDevice;
import org.bitlet.weupnp.GatewayDiscover;
import org.bitlet.weupnp.PortMappingEntry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thin wrapper around weupnp that maps and removes a TCP port forward and reports
 * the external IP address peers can connect to.
 */
public final class UPnPManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("peertopeer/upnp");
    private static final String DESCRIPTION = "Minecraft Fabric UPnP Host";

    /**
     * Set only after a successful mapPort and cleared by unmap; renderPage checks active before
     * showing these values.
     */
    public static volatile String externalIp = null;
    public static volatile int mappedPort = -1;
    public static volatile boolean active = false;

    /**
     * Guarded by the class lock that mapPort and unmap share.
     */
    private static GatewayDevice gateway = null;

    private UPnPManager() {
    }

    /**
     * Discovers a UPnP gateway and forwards {@code port} to this machine.
     *
     * @return true if a mapping was created or already existed; false if no gateway was found,
     *         the router refused the mapping, or an error occurred.
     */
    public static synchronized boolean mapPort(int port) {
        try {
            LOGGER.info("Searching for a UPnP-capable gateway...");
            GatewayDiscover discover = new GatewayDiscover();
            discover.discover();

            GatewayDevice device = discover.getValidGateway();
            if (device == null) {
                LOGGER.warn("No UPnP gateway found. The world is still open on the LAN, "
                        + "but you may need to forward port {} manually on your router.", port);
                return false;
            }

            // Stored before the mapping attempt, so it is kept even when the router refuses the
            // mapping below.
            gateway = device;
            InetAddress localAddress = device.getLocalAddress();
            String external = device.getExternalIPAddress();

            LOGGER.info("Gateway found. Local address: {}, external IP: {}", localAddress, external);

            // If a TCP mapping on this port already exists, reuse it.
            PortMappingEntry existing = new PortMappingEntry();
            // A mapping found here is deleted by unmap in the same way as one added below.
            if (device.getSpecificPortMappingEntry(port, "TCP", existing)) {
                LOGGER.info("A TCP mapping for port {} already exists; reusing it.", port);
            } else {
                // External and internal ports are the same. The mapping targets this machine's
                // address as reported by the gateway device.
                boolean ok = device.addPortMapping(port, port,
                        localAddress.getHostAddress(), "TCP", DESCRIPTION);
                if (!ok) {
                    LOGGER.warn("Router refused the port mapping for {}. Manual forwarding may be required.", port);
                    return false;
                }
                LOGGER.info("Port {} forwarded successfully via UPnP.", port);
            }

            // Published only once a mapping exists, so active never reads true after a failed
            // attempt.
            externalIp = external;
            mappedPort = port;
            active = true;
            LOGGER.info("Players can now connect to: {}:{}", external, port);
            return true;
        } catch (Throwable t) {
            // Network discovery can throw a variety of runtime exceptions; never crash the client.
            LOGGER.warn("UPnP port mapping failed: {}", t.toString());
            return false;
        }
    }

    /** Removes the previously created port mapping, if any. */
    public static synchronized void unmap() {
        // A mappedPort of -1 means nothing is mapped. The fields below are reset even if the
        // delete throws, so a later mapPort starts clean.
        if (gateway != null && mappedPort > 0) {
            try {
                gateway.deletePortMapping(mappedPort, "TCP");
                LOGGER.info("Removed UPnP mapping for port {}.", mappedPort);
            } catch (Throwable t) {
                LOGGER.warn("Failed to remove UPnP mapping: {}", t.toString());
            }
        }
        gateway = null;
        active = false;
        mappedPort = -1;
        externalIp = null;
    }
}
