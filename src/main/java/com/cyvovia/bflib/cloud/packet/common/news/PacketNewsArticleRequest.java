/*
 * Carries one long article id as a packet, with a body of exactly eight bytes. The buffer
 * constructor reads that long and writePacketToBuffer writes it back in the same form.
 */
package com.cyvovia.bflib.cloud.packet.common.news;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record PacketNewsArticleRequest(long id) implements IPacket {
    /**
     * Identifier returned by getPacketIdentifier for every instance of this record.
     */
    public static final @NotNull PacketIdentifier ID = new PacketIdentifier("PacketNewsArticleRequest");

    public PacketNewsArticleRequest(@NotNull ByteBuf byteBuffer) {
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
