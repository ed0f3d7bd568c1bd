/*
 * Carries a clan name string, written and read with the IPacket string helpers.
 */
package com.cyvovia.bflib.cloud.packet.common.clan;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record PacketClanCreate(@NotNull String name) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketClanCreate");

    /**
     * The single string is the whole payload, so decoding is finished once readString returns.
     */
    public PacketClanCreate(@NotNull ByteBuf byteBuffer) {
        this(
                IPacket.readString(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
        IPacket.writeString(byteBuffer, this.name);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
