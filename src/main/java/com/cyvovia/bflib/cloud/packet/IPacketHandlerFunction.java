package com.cyvovia.bflib.cloud.packet;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Handles one decoded packet on the connection it arrived on.
 */
@FunctionalInterface
public interface IPacketHandlerFunction<P extends IPacket, H> {
    /**
     * May throw IOException, for example when the key exchange fails.
     */
    void handle(@NotNull P packet, @NotNull H connection) throws IOException;
}
