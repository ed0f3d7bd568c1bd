/*
 * Wraps a MatchParty and leaves its encoding to the party itself: writePacketToBuffer calls
 * party.encode and the ByteBuf constructor calls MatchParty.readMatchParty.
 */
package com.cyvovia.bflib.cloud.packet.common.party;

import com.cyvovia.bflib.cloud.common.mm.MatchParty;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public record PacketPartyJoined(@NotNull MatchParty party) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketPartyJoined");

    public PacketPartyJoined(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                MatchParty.readMatchParty(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        // Any change to MatchParty's encode must be matched in readMatchParty, because this packet
        // adds no framing of its own around the party bytes.
        this.party.encode(byteBuffer);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
