/*
 * Carries a stat extra, a player UUID, a string value and an int amount in one packet. The ByteBuf
 * constructor reads the fields in exactly the order writePacketToBuffer writes them: extra, UUID,
 * string, then a four-byte int. Both sides must change together, or every later field is read from
 * the wrong bytes.
 */
package com.cyvovia.bflib.cloud.packet.common.server;

import com.cyvovia.bflib.cloud.common.player.PlayerStatExtra;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Same layout as PacketPlayerDataIncreaseValue; the amount replaces the value instead of adding
 * to it.
 */
public record PacketPlayerDataSetValue(@NotNull PlayerStatExtra extra,
                                       @NotNull UUID uuid,
                                       @NotNull String value,
                                       int amount) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketPlayerDataSetValue");

    public PacketPlayerDataSetValue(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                PlayerStatExtra.read(byteBuffer),
                IPacket.readUUID(byteBuffer),
                IPacket.readString(byteBuffer),
                byteBuffer.readInt()
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        this.extra.write(byteBuffer);
        IPacket.writeUUID(byteBuffer, this.uuid);
        IPacket.writeString(byteBuffer, this.value);
        // Written last as a fixed four-byte int, matching the readInt that ends the decoding
        // constructor.
        byteBuffer.writeInt(this.amount);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
