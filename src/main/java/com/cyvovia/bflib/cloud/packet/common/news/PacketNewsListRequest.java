/*
 * Asks for the news list with an empty body: writePacketToBuffer writes nothing and the buffer
 * constructor reads nothing, so only the identifier tells this packet apart.
 */
package com.cyvovia.bflib.cloud.packet.common.news;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record PacketNewsListRequest() implements IPacket {
    public static final @NotNull PacketIdentifier ID = new PacketIdentifier("PacketNewsListRequest");

    public PacketNewsListRequest(@NotNull ByteBuf byteBuffer) {
        // Leaves the buffer untouched, matching the empty write.
        this();
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
