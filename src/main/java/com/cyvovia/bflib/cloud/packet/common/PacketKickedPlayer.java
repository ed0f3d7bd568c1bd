/*
 * Names a player by UUID and gives a reason string. The UUID is written first and the reason
 * follows it.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketKickedPlayer(@NotNull UUID player,
                                 @NotNull String reason) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketKickedPlayer");

    /**
     * Left-to-right argument evaluation takes the UUID from the buffer before the string, which
     * matches writePacketToBuffer. Reordering either side would misread both fields.
     */
    public PacketKickedPlayer(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readString(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.player);
        IPacket.writeString(byteBuffer, this.reason);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
