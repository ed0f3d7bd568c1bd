/*
 * Carries a Map from player UUID to PublicPlayerStatus; IPacket.writeStatusMap encodes it and
 * IPacket.readStatusMap rebuilds it, so those two helpers define the whole body.
 */
package com.cyvovia.bflib.cloud.packet.common.requests;

import com.cyvovia.bflib.cloud.common.player.status.PublicPlayerStatus;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Typed as a plain Map, so whatever implementation readStatusMap returns is stored as it is,
 * without copying.
 */
public record PacketRequestedPlayerStatusSet(@NotNull Map<UUID, PublicPlayerStatus> statuses) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketRequestedPlayerStatusSet");

    public PacketRequestedPlayerStatusSet(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readStatusMap(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeStatusMap(byteBuffer, this.statuses);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
