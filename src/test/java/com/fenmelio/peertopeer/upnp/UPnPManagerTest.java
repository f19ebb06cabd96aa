/*
 * Checks against the test router that mapping a port twice reuses the existing mapping, and that
 * after unmap the same port is added afresh.
 */
package com.fenmelio.peertopeer.upnp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenmelio.peertopeer.Game;
import com.fenmelio.peertopeer.log.LogBuffer;

import org.junit.jupiter.api.Test;

class UPnPManagerTest {

    @Test
    void aPortTheRouterMapsIsReusedUntilUnmapped() throws Exception {
        LogBuffer.install();
        int port = 25571;
        String added = "Port " + port + " forwarded successfully via UPnP.";
        assertTrue(UPnPManager.mapPort(port));
        Game.awaitLog(added);
        assertTrue(UPnPManager.mapPort(port));
        Game.awaitLog("A TCP mapping for port " + port + " already exists; reusing it.");

        UPnPManager.unmap();
        assertTrue(UPnPManager.mapPort(port));
        UPnPManager.unmap();
        // Exactly two adds are expected: the first map and the one after unmap; the reuse added
        // nothing.
        assertEquals(2, LogBuffer.snapshot().stream().filter(line -> line.endsWith(added)).count());
    }
}
