/*
 * Requests an image by a long id, with a body of exactly one eight-byte long. The buffer
 * constructor reads it and writePacketToBuffer writes it in the same form.
 */
package com.cyvovia.bflib.cloud.packet.common.news;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record PacketNewsImageRequest(long id) implements IPacket {
    public static final @NotNull PacketIdentifier ID = new PacketIdentifier("PacketNewsImageRequest");

    public PacketNewsImageRequest(@NotNull ByteBuf byteBuffer) {
        this(byteBuffer.readLong());
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
        byteBuffer.writeLong(this.id);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
