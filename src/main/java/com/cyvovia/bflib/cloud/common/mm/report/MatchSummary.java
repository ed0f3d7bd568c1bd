/*
 * Summarises one finished match from one player's view, covering mode, map, timing, teams, outcome
 * and personal stats, and moves it over a ByteBuf. write and the ByteBuf constructor share one
 * field order. writeList and readList frame a list with a leading int count. killDeathRatio
 * derives a float ratio from kills and deaths.
 */
package com.cyvovia.bflib.cloud.common.mm.report;

import com.cyvovia.bflib.cloud.common.mm.SearchGame;
import com.cyvovia.bflib.cloud.packet.IPacket;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record MatchSummary(
        @NotNull UUID matchId,
        @NotNull SearchGame gameMode,
        @NotNull String mapName,
        @NotNull String environment,
        long endedAtEpochMillis,
        int durationSeconds,
        @Nullable String winnerTeam,
        @Nullable String playerTeam,
        @NotNull MatchResult result,
        int placement,
        int kills,
        int deaths,
        int assists,
        int score
) {

    public MatchSummary(@NotNull ByteBuf byteBuffer) throws IOException {
        // Reads follow write's order exactly: UUID, mode enum, map and environment strings, end
        // time as a long, duration, the two optional team names, result, then five ints. The long
        // takes eight bytes, so reading it as an int would shift every later field.
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readEnum(byteBuffer, SearchGame.class),
                IPacket.readString(byteBuffer),
                IPacket.readString(byteBuffer),
                byteBuffer.readLong(),
                byteBuffer.readInt(),
                IPacket.readOptionalString(byteBuffer),
                IPacket.readOptionalString(byteBuffer),
                IPacket.readEnum(byteBuffer, MatchResult.class),
                byteBuffer.readInt(),
                byteBuffer.readInt(),
                byteBuffer.readInt(),
                byteBuffer.readInt(),
                byteBuffer.readInt()
        );
    }

    public void write(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.matchId);
        IPacket.writeEnum(byteBuffer, this.gameMode);
        IPacket.writeString(byteBuffer, this.mapName);
        IPacket.writeString(byteBuffer, this.environment);
        byteBuffer.writeLong(this.endedAtEpochMillis);
        byteBuffer.writeInt(this.durationSeconds);
        IPacket.writeOptionalString(byteBuffer, this.winnerTeam);
        IPacket.writeOptionalString(byteBuffer, this.playerTeam);
        IPacket.writeEnum(byteBuffer, this.result);
        byteBuffer.writeInt(this.placement);
        byteBuffer.writeInt(this.kills);
        byteBuffer.writeInt(this.deaths);
        byteBuffer.writeInt(this.assists);
        byteBuffer.writeInt(this.score);
    }

    /**
     * The count is a raw int ahead of the summaries; readList reads it back with IPacket.readSize.
     */
    public static void writeList(@NotNull ByteBuf byteBuffer, @NotNull ObjectList<MatchSummary> summaries) throws IOException {
        byteBuffer.writeInt(summaries.size());
        for (MatchSummary summary : summaries) {
            summary.write(byteBuffer);
        }
    }

    @NotNull
    public static ObjectList<MatchSummary> readList(@NotNull ByteBuf byteBuffer) throws IOException {
        final int size = IPacket.readSize(byteBuffer);
        final ObjectList<MatchSummary> summaries = new ObjectArrayList<>(IPacket.presize(size));
        for (int i = 0; i < size; i++) {
            summaries.add(new MatchSummary(byteBuffer));
        }

        return summaries;
    }

    public float killDeathRatio() {
        // With zero deaths the kill count itself is the ratio, which avoids dividing by zero: 7
        // kills and 0 deaths give 7.0, while 7 kills and 2 deaths give 3.5.
        return this.deaths == 0 ? this.kills : (float) this.kills / this.deaths;
    }
}
