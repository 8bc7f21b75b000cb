/*
 * Turns incoming sync and floating-text packets into updates to ClientState and
 * FloatingTextManager.
 */
package com.elvino.client;

import com.elvino.network.FloatingTextPacket;
import com.elvino.network.SyncDataPacket;

public final class ClientPacketHandler {
    private ClientPacketHandler() {
    }

    public static void handleSync(SyncDataPacket msg) {
        // The whole client snapshot is replaced from the packet, not merged into.
        ClientState.update(msg.kills(), msg.stolen(), msg.explicitLimits(), msg.traits());
    }

    public static void handleFloatingText(FloatingTextPacket msg) {
        FloatingTextManager.add(msg);
    }
}
