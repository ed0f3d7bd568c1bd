/*
 * Names a player by UUID and attaches a Punishment. The UUID is written first, followed by the
 * punishment's own encoding.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.common.player.Punishment;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * The punishment is written with its issuer, unredacted.
 */
public record PacketPunishPlayer(@NotNull UUID player,
                                 @NotNull Punishment punishment) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketPunishPlayer");

    /**
     * The Punishment constructor starts reading right after the UUID, so the field order must
     * match writePacketToBuffer.
     */
    public PacketPunishPlayer(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                new Punishment(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.player);
        // Punishment.write receives the buffer and a false flag. Whatever it emits must be
        // readable by new Punishment(byteBuffer) in the decoding constructor.
        this.punishment.write(byteBuffer, false);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
