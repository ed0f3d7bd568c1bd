/*
 * Describes one player's line in a match report and moves it over a ByteBuf. write puts the fields
 * out in declaration order and the ByteBuf constructor reads them back in that order. writeList
 * and readList frame a whole roster with a leading int count. The extra stats map goes last, as a
 * count followed by key and value pairs.
 */
package com.cyvovia.bflib.cloud.common.mm.report;

import com.cyvovia.bflib.cloud.packet.IPacket;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record MatchReportPlayer(
        @NotNull UUID uuid,
        @Nullable String team,
        @NotNull MatchResult result,
        int placement,
        int kills,
        int deaths,
        int assists,
        int score,
        @NotNull Object2IntMap<String> extraStats
) {

    public MatchReportPlayer(@NotNull ByteBuf byteBuffer) throws IOException {
        // Java evaluates these arguments left to right, so the reads must follow write's order
        // exactly. The five plain ints are placement, kills, deaths, assists and score, and
        // reordering either side would shift values silently.
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readOptionalString(byteBuffer),
                IPacket.readEnum(byteBuffer, MatchResult.class),
                byteBuffer.readInt(),
                byteBuffer.readInt(),
                byteBuffer.readInt(),
                byteBuffer.readInt(),
                byteBuffer.readInt(),
                readExtraStats(byteBuffer)
        );
    }

    public void write(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.uuid);
        IPacket.writeOptionalString(byteBuffer, this.team);
        IPacket.writeEnum(byteBuffer, this.result);
        byteBuffer.writeInt(this.placement);
        byteBuffer.writeInt(this.kills);
        byteBuffer.writeInt(this.deaths);
        byteBuffer.writeInt(this.assists);
        byteBuffer.writeInt(this.score);
        writeExtraStats(byteBuffer, this.extraStats);
    }

    /**
     * The count goes out as a raw int before the players, and readList reads it back through
     * IPacket.readSize; an empty list writes only a zero.
     */
    public static void writeList(@NotNull ByteBuf byteBuffer, @NotNull ObjectList<MatchReportPlayer> players) throws IOException {
        byteBuffer.writeInt(players.size());
        for (MatchReportPlayer player : players) {
            player.write(byteBuffer);
        }
    }

    @NotNull
    public static ObjectList<MatchReportPlayer> readList(@NotNull ByteBuf byteBuffer) throws IOException {
        final int size = IPacket.readSize(byteBuffer);
        final ObjectList<MatchReportPlayer> players = new ObjectArrayList<>(IPacket.presize(size));
        for (int i = 0; i < size; i++) {
            players.add(new MatchReportPlayer(byteBuffer));
        }

        return players;
    }

    /**
     * Each entry is a string key then an int value, in whatever order the map iterates; the reader
     * rebuilds a map, so that order carries no meaning.
     */
    private static void writeExtraStats(@NotNull ByteBuf byteBuffer, @NotNull Object2IntMap<String> extraStats) {
        byteBuffer.writeInt(extraStats.size());
        for (Object2IntMap.Entry<String> entry : extraStats.object2IntEntrySet()) {
            IPacket.writeString(byteBuffer, entry.getKey());
            byteBuffer.writeInt(entry.getIntValue());
        }
    }

    @NotNull
    private static Object2IntMap<String> readExtraStats(@NotNull ByteBuf byteBuffer) {
        final int size = IPacket.readSize(byteBuffer);
        // Like the lists, this map is sized through presize, not straight from the wire count.
        final Object2IntMap<String> extraStats = new Object2IntOpenHashMap<>(IPacket.presize(size));
        // A key repeated on the wire overwrites the earlier value through put, so the map can end
        // up with fewer entries than size.
        for (int i = 0; i < size; i++) {
            final String key = IPacket.readString(byteBuffer);
            final int value = byteBuffer.readInt();
            extraStats.put(key, value);
        }

        return extraStats;
    }
}
