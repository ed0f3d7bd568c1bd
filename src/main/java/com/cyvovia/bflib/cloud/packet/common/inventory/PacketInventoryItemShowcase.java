/*
 * Pairs a UUID in the component named stack with a showcased boolean. The UUID is written first,
 * then the flag.
 */
package com.cyvovia.bflib.cloud.packet.common.inventory;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketInventoryItemShowcase(@NotNull UUID stack,
                                          boolean showcased) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketInventoryItemShowcase");

    /**
     * Left-to-right argument evaluation reads the UUID before the boolean, which matches the write
     * order below.
     */
    public PacketInventoryItemShowcase(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readBoolean(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        // The UUID must precede the boolean, because the decoding constructor reads them in that
        // order.
        IPacket.writeUUID(byteBuffer, this.stack);
        IPacket.writeBoolean(byteBuffer, this.showcased);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
