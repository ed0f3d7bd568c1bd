/*
 * Carries one text message. The decoding constructor reads a single string with
 * IPacket.readString, and writePacketToBuffer writes it back with IPacket.writeString, so the
 * packet body is just that encoded string.
 */
package com.cyvovia.bflib.cloud.packet.common.server;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record PacketServerNotification(@NotNull String message) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketServerNotification");

    public PacketServerNotification(@NotNull ByteBuf byteBuffer) {
        this(
                IPacket.readString(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
        IPacket.writeString(byteBuffer, this.message);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
