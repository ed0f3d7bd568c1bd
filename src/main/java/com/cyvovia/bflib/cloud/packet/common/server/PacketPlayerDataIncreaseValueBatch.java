/*
 * Batches value increments for players, where each entry carries a PlayerStatExtra, a player UUID,
 * a string value and an int amount. Encoding writes the entry count as an int and then the four
 * fields of each entry in order. Decoding reads the count and rebuilds the entries in the same
 * order.
 */
package com.cyvovia.bflib.cloud.packet.common.server;

import com.cyvovia.bflib.cloud.common.player.PlayerStatExtra;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketPlayerDataIncreaseValueBatch(@NotNull List<Entry> entries) implements IPacket {
    public static final @NotNull PacketIdentifier ID = new PacketIdentifier("PacketPlayerDataIncreaseValueBatch");

    public PacketPlayerDataIncreaseValueBatch(@NotNull ByteBuf byteBuffer) throws IOException {
        this(readEntries(byteBuffer));
    }

    private static @NotNull List<Entry> readEntries(@NotNull ByteBuf byteBuffer) throws IOException {
        int count = IPacket.readSize(byteBuffer);
        // The initial capacity is clamped between zero and the readable bytes, so a huge or
        // negative count cannot force a large allocation. For example, a count of 1000000 with 40
        // bytes left presizes 40, and a count of -5 presizes 0 and the loop never runs.
        List<Entry> entries = new ObjectArrayList<>(Math.max(0, Math.min(count, byteBuffer.readableBytes())));

        for (int i = 0; i < count; i++) {
            // Arguments are evaluated left to right, which keeps the read order of extra, uuid,
            // value and amount in step with the writer.
            entries.add(new Entry(
                    PlayerStatExtra.read(byteBuffer),
                    IPacket.readUUID(byteBuffer),
                    IPacket.readString(byteBuffer),
                    byteBuffer.readInt()));
        }

        return entries;
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        byteBuffer.writeInt(this.entries.size());

        for (Entry entry : this.entries) {
            entry.extra.write(byteBuffer);
            IPacket.writeUUID(byteBuffer, entry.uuid);
            IPacket.writeString(byteBuffer, entry.value);
            byteBuffer.writeInt(entry.amount);
        }
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }

    public record Entry(@NotNull PlayerStatExtra extra, @NotNull UUID uuid, @NotNull String value, int amount) {
    }
}
