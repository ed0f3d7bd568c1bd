/*
 * Pairs a clan UUID with a raw byte array; the UUID is written first and the bytes second, and the
 * ByteBuf constructor reads them back in that order.
 */
package com.cyvovia.bflib.cloud.packet.common.requests;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketRequestedClanData(@NotNull UUID clanId,
                                      byte[] data) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketRequestedClanData");

    public PacketRequestedClanData(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readByteArray(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.clanId);
        IPacket.writeByteArray(byteBuffer, this.data);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
