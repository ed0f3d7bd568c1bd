/*
 * Returns raw image bytes tagged with the id they belong to. Encoding writes the long id first and
 * then the byte array through the shared IPacket helper, and the buffer constructor reads them
 * back in that order.
 */
package com.cyvovia.bflib.cloud.packet.common.news;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record PacketNewsImageResponse(long id, byte[] imageData) implements IPacket {
    public static final @NotNull PacketIdentifier ID = new PacketIdentifier("PacketNewsImageResponse");

    public PacketNewsImageResponse(@NotNull ByteBuf byteBuffer) {
        this(byteBuffer.readLong(), IPacket.readByteArray(byteBuffer));
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
        byteBuffer.writeLong(this.id);
        IPacket.writeByteArray(byteBuffer, this.imageData);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
