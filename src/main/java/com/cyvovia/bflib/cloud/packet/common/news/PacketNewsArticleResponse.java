/*
 * Answers an article request with the article id and its text body. The buffer constructor reads
 * the long id and then the string, the same order writePacketToBuffer writes them, so reordering
 * either side breaks decoding.
 */
package com.cyvovia.bflib.cloud.packet.common.news;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record PacketNewsArticleResponse(long id, @NotNull String body) implements IPacket {
    public static final @NotNull PacketIdentifier ID = new PacketIdentifier("PacketNewsArticleResponse");

    public PacketNewsArticleResponse(@NotNull ByteBuf byteBuffer) {
        this(byteBuffer.readLong(), IPacket.readString(byteBuffer));
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
        byteBuffer.writeLong(this.id);
        IPacket.writeString(byteBuffer, this.body);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
