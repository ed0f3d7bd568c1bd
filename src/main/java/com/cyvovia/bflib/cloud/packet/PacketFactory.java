package com.cyvovia.bflib.cloud.packet;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Functional interface used to construct packet instances from a byte buffer. This is similar to a constructor.
 */
@FunctionalInterface
public interface PacketFactory<P extends IPacket> {

    /**
     * Deserializes and constructs a packet instance from a byte buffer. The factory is responsible for extracting the actual
     * packet data from the buffer, as the buffer may contain additional data for framing or packet identification purposes.
     *
     * @param buf the byte buffer containing the packet data to deserialize
     * @return the constructed packet
     * @throws IOException if IO errors occur during deserialization, such as buffer underflows or malformed data
     */
    @NotNull P create(@NotNull ByteBuf buf) throws IOException;
}
