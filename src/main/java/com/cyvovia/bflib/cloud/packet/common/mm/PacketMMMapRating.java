/*
 * Carries a player UUID, a map name string and an int rating; the ByteBuf constructor and
 * writePacketToBuffer walk these three fields in the same order.
 */
package com.cyvovia.bflib.cloud.packet.common.mm;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketMMMapRating(@NotNull UUID playerUUID,
                                @NotNull String mapName,
                                int rating) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketMMMapRating");

    public PacketMMMapRating(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readString(byteBuffer),
                byteBuffer.readInt()
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.playerUUID);
        IPacket.writeString(byteBuffer, this.mapName);
        // The rating is sent as a raw 32-bit int; nothing here checks bounds, so any value,
        // negative ones included, round-trips unchanged.
        byteBuffer.writeInt(this.rating);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
