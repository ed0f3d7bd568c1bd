/*
 * Holds one player UUID, written and read with the IPacket UUID helpers; the body contains nothing
 * else.
 */
package com.cyvovia.bflib.cloud.packet.common.party;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketPartyInvite(@NotNull UUID player) implements IPacket {

    /**
     * getPacketIdentifier returns this same identifier for every instance.
     */
    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketPartyInvite");

    public PacketPartyInvite(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.player);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
