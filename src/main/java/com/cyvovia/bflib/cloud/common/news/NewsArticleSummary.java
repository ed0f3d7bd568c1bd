/*
 * Holds one news article's id, title, author, timestamp and snippet as an immutable record and
 * moves it through a Netty ByteBuf. write emits the fields in a fixed order and read consumes them
 * in that same order to rebuild the record.
 */
package com.cyvovia.bflib.cloud.common.news;

import com.cyvovia.bflib.cloud.packet.IPacket;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record NewsArticleSummary(long id, @NotNull String title, @NotNull String author, long timestamp,
                                 @NotNull String snippet) {
    public void write(@NotNull ByteBuf byteBuffer) {
        byteBuffer.writeLong(this.id);
        IPacket.writeString(byteBuffer, this.title);
        IPacket.writeString(byteBuffer, this.author);
        byteBuffer.writeLong(this.timestamp);
        IPacket.writeString(byteBuffer, this.snippet);
    }

    @NotNull
    public static NewsArticleSummary read(@NotNull ByteBuf byteBuffer) {
        // Reads must mirror write exactly: long, string, string, long, string. Any change to the
        // order or types on one side misaligns every later field, and also the bytes of whatever
        // follows in the buffer.
        long id = byteBuffer.readLong();
        String title = IPacket.readString(byteBuffer);
        String author = IPacket.readString(byteBuffer);
        long timestamp = byteBuffer.readLong();
        String snippet = IPacket.readString(byteBuffer);
        return new NewsArticleSummary(id, title, author, timestamp, snippet);
    }

    @Override
    public @NotNull String title() {
        return this.title;
    }

    @Override
    public @NotNull String author() {
        return this.author;
    }

    @Override
    public @NotNull String snippet() {
        return this.snippet;
    }
}
