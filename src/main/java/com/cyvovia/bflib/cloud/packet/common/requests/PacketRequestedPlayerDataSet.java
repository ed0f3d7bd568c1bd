/*
 * Transfers player data keyed by UUID, each value pairing a PlayerDataContext with a raw byte
 * payload. Encoding writes the entry count as an int, then the UUID, context and byte array for
 * each entry. Decoding reads the count and the same three fields per entry back into a fastutil
 * hash map. The field order inside each entry is the contract between the two private helpers.
 */
package com.cyvovia.bflib.cloud.packet.common.requests;

import com.cyvovia.bflib.cloud.common.player.PlayerDataContext;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.Pair;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketRequestedPlayerDataSet(@NotNull Map<UUID, Pair<PlayerDataContext, byte[]>> dataSet) implements IPacket {
    public static final @NotNull PacketIdentifier ID = new PacketIdentifier("PacketRequestedPlayerDataSet");

    public PacketRequestedPlayerDataSet(@NotNull ByteBuf byteBuffer) throws IOException {
        this(readDataSetWithContext(byteBuffer));
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        writeDataSetWithContext(byteBuffer, this.dataSet);
    }

    private static @NotNull Map<UUID, Pair<PlayerDataContext, byte[]>> readDataSetWithContext(@NotNull ByteBuf byteBuffer) throws IOException {
        int size = IPacket.readSize(byteBuffer);

        // Capacity comes from IPacket.presize applied to the count read off the wire, not from the
        // raw count itself.
        Map<UUID, Pair<PlayerDataContext, byte[]>> dataSet = new Object2ObjectOpenHashMap<>(IPacket.presize(size));

        for (int i = 0; i < size; i++) {
            UUID uuid = IPacket.readUUID(byteBuffer);
            PlayerDataContext context = IPacket.readPlayerDataContext(byteBuffer);
            byte[] data = IPacket.readByteArray(byteBuffer);

            // A UUID repeated on the wire overwrites the earlier entry, so the map can end up with
            // fewer than size entries.
            dataSet.put(uuid, Pair.of(context, data));
        }

        return dataSet;
    }

    private static void writeDataSetWithContext(@NotNull ByteBuf byteBuffer, @NotNull Map<UUID, Pair<PlayerDataContext, byte[]>> dataSet) throws IOException {
        byteBuffer.writeInt(dataSet.size());

        // Hash map iteration order is unspecified, so the order of entries on the wire can vary;
        // the reader does not depend on that order.
        for (Map.Entry<UUID, Pair<PlayerDataContext, byte[]>> entry : dataSet.entrySet()) {
            Pair<PlayerDataContext, byte[]> pair = entry.getValue();

            IPacket.writeUUID(byteBuffer, entry.getKey());
            IPacket.writePlayerDataContext(byteBuffer, pair.left());
            IPacket.writeByteArray(byteBuffer, pair.right());
        }
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
