/*
 * Carries a clan UUID and an accepted flag, written as the UUID followed by a boolean through
 * IPacket helpers.
 */
package com.cyvovia.bflib.cloud.packet.common.clan;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketClanResponse(@NotNull UUID clanId,
                                 boolean accepted) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketClanResponse");

    /**
     * Left-to-right argument evaluation reads the UUID before the boolean, matching the write
     * order below. Swapping them would misread the stream.
     */
    public PacketClanResponse(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readBoolean(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.clanId);
        IPacket.writeBoolean(byteBuffer, this.accepted);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
