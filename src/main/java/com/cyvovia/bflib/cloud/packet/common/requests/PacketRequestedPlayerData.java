/*
 * Carries a player UUID, a PlayerDataContext and a raw byte array, encoded in that order; the
 * ByteBuf constructor reads the three fields back in the same order that writePacketToBuffer
 * writes them.
 */
package com.cyvovia.bflib.cloud.packet.common.requests;

import com.cyvovia.bflib.cloud.common.player.PlayerDataContext;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * The data is what AbstractPlayerCloudData.write produced for the context sent with it.
 */
public record PacketRequestedPlayerData(@NotNull UUID uuid,
                                        @NotNull PlayerDataContext context,
                                        byte[] data) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketRequestedPlayerData");

    public PacketRequestedPlayerData(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readPlayerDataContext(byteBuffer),
                IPacket.readByteArray(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.uuid);
        // The context is written before the bytes, so decoding yields the context before it
        // reaches the data that belongs to it.
        IPacket.writePlayerDataContext(byteBuffer, this.context);
        // data carries no @NotNull and, like any record array component, is compared by reference
        // in equals.
        IPacket.writeByteArray(byteBuffer, this.data);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
