/*
 * Carries a verdict on one player's aim as a packet, holding the player's UUID and a summary
 * string; the buffer constructor reads the UUID and then the string, and writePacketToBuffer
 * writes them in that same order.
 */
package com.cyvovia.bflib.cloud.packet.common.mm;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketMMPlayerAimVerdict(@NotNull UUID playerUUID,
                                       @NotNull String summary) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketMMPlayerAimVerdict");

    /**
     * An IOException from either helper propagates out of this constructor, so no partly filled
     * record is built.
     */
    public PacketMMPlayerAimVerdict(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readString(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.playerUUID);
        IPacket.writeString(byteBuffer, this.summary);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
