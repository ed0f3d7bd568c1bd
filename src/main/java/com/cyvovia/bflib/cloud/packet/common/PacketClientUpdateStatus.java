/*
 * Pairs a player UUID with a PublicPlayerStatus. The UUID goes onto the buffer first, and the
 * status object then encodes itself.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.common.player.status.PublicPlayerStatus;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketClientUpdateStatus(@NotNull UUID player,
                                       @NotNull PublicPlayerStatus status) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketClientUpdateStatus");

    /**
     * Java evaluates constructor arguments left to right, so the UUID is consumed before
     * PublicPlayerStatus reads its own bytes, matching the write order below.
     */
    public PacketClientUpdateStatus(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                new PublicPlayerStatus(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.player);
        // The status format belongs to PublicPlayerStatus.encode and must match that class's
        // ByteBuf constructor.
        this.status.encode(byteBuffer);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
