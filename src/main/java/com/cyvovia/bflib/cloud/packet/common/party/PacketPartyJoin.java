/*
 * Carries a party UUID and a join-secret string; writePacketToBuffer writes the UUID and then the
 * string, and the ByteBuf constructor reads them back in that order.
 */
package com.cyvovia.bflib.cloud.packet.common.party;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketPartyJoin(@NotNull UUID partyId,
                              @NotNull String joinSecret) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketPartyJoin");

    public PacketPartyJoin(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readString(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.partyId);
        // joinSecret goes out unchanged through IPacket.writeString, and the receiver gets it back
        // through readString.
        IPacket.writeString(byteBuffer, this.joinSecret);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
