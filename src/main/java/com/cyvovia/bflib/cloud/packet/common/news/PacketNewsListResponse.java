/*
 * Sends a list of article summaries. Encoding hands the list to IPacket.writeCollection with a
 * lambda that lets each summary write itself, and decoding uses IPacket.readList with
 * NewsArticleSummary::read. The per-item format therefore lives in NewsArticleSummary, whose read
 * and write must stay symmetric.
 */
package com.cyvovia.bflib.cloud.packet.common.news;

import com.cyvovia.bflib.cloud.common.news.NewsArticleSummary;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public record PacketNewsListResponse(@NotNull List<NewsArticleSummary> articles) implements IPacket {
    public static final @NotNull PacketIdentifier ID = new PacketIdentifier("PacketNewsListResponse");

    public PacketNewsListResponse(@NotNull ByteBuf byteBuffer) throws IOException {
        this(IPacket.readList(byteBuffer, NewsArticleSummary::read));
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeCollection(byteBuffer, this.articles, (buf, summary) -> summary.write(buf));
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
