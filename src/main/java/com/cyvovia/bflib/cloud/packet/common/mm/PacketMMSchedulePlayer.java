/*
 * Carries the instruction to place a player into a match as a packet: player and match UUIDs, a
 * join intent, an optional spectate target, a player data context and a raw byte array. Decoding
 * in the buffer constructor and encoding in writePacketToBuffer follow the same field order.
 */
package com.cyvovia.bflib.cloud.packet.common.mm;

import com.cyvovia.bflib.cloud.common.mm.MatchJoinIntent;
import com.cyvovia.bflib.cloud.common.player.PlayerDataContext;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record PacketMMSchedulePlayer(@NotNull UUID playerUUID,
                                     @NotNull UUID match,
                                     @NotNull MatchJoinIntent intent,
                                     @Nullable UUID spectateTarget,
                                     @NotNull PlayerDataContext context,
                                     byte[] data) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketMMSchedulePlayer");

    /**
     * spectateTarget is read through an Optional and unwrapped to null when absent, pairing with
     * writeOptionalUUID, so the record holds null rather than an Optional.
     */
    public PacketMMSchedulePlayer(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readUUID(byteBuffer),
                IPacket.readEnum(byteBuffer, MatchJoinIntent.class),
                IPacket.readUUIDOptional(byteBuffer).orElse(null),
                IPacket.readPlayerDataContext(byteBuffer),
                IPacket.readByteArray(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.playerUUID);
        IPacket.writeUUID(byteBuffer, this.match);
        IPacket.writeEnum(byteBuffer, this.intent);
        IPacket.writeOptionalUUID(byteBuffer, this.spectateTarget);
        IPacket.writePlayerDataContext(byteBuffer, this.context);
        // data is the last field and is written with the byte-array helper, matched by
        // readByteArray at the end of the constructor.
        IPacket.writeByteArray(byteBuffer, this.data);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
