/*
 * Returns image bytes tagged with a request UUID. The UUID comes first on the buffer and the byte
 * array follows through the IPacket byte-array helpers.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketScreenshotResponse(@NotNull UUID requestId,
                                       byte[] imageData) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketScreenshotResponse");

    /**
     * The UUID is read before the byte array, matching the write order below. How the array's
     * length is encoded is left to readByteArray and writeByteArray.
     */
    public PacketScreenshotResponse(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readByteArray(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.requestId);
        IPacket.writeByteArray(byteBuffer, this.imageData);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
