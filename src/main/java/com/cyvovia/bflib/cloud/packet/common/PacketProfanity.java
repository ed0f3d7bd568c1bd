/*
 * Carries a player UUID, a Profanity entry and the message text, in that order on the buffer.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.common.profanity.Profanity;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketProfanity(@NotNull UUID playerUUID,
                              @NotNull Profanity profanity,
                              @NotNull String message) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketProfanity");

    /**
     * Fields are read in sequence: the UUID, then Profanity's own encoding, then the string.
     * Profanity(ByteBuf) must consume exactly what Profanity.write produced, or the message is
     * read from the wrong offset.
     */
    public PacketProfanity(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                new Profanity(byteBuffer),
                IPacket.readString(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        // This write order is the contract the decoding constructor relies on.
        IPacket.writeUUID(byteBuffer, this.playerUUID);
        this.profanity.write(byteBuffer);
        IPacket.writeString(byteBuffer, this.message);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
