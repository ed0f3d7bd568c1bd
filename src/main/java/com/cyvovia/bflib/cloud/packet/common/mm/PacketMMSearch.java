/*
 * Sends a SearchGame and a SearchRegion choice; each is written by IPacket.writeEnum and read back
 * by IPacket.readEnum, which is given the enum class, with game before region.
 */
package com.cyvovia.bflib.cloud.packet.common.mm;

import com.cyvovia.bflib.cloud.common.mm.SearchGame;
import com.cyvovia.bflib.cloud.common.mm.SearchRegion;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public record PacketMMSearch(@NotNull SearchGame game,
                             @NotNull SearchRegion region) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketMMSearch");

    public PacketMMSearch(@NotNull ByteBuf byteBuffer) throws IOException {
        // Reads game before region, the order writePacketToBuffer uses; PacketPartyEditSettings
        // encodes the same pair in the same way.
        this(
                IPacket.readEnum(byteBuffer, SearchGame.class),
                IPacket.readEnum(byteBuffer, SearchRegion.class)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeEnum(byteBuffer, this.game);
        IPacket.writeEnum(byteBuffer, this.region);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
