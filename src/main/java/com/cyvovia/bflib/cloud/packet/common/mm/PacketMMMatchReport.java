/*
 * Carries a finished match summary as a packet: match and mode identity, map and environment
 * names, duration, team outcome, per-side scores and casualties, the player list and an optional
 * game-specific data block. The buffer constructor and writePacketToBuffer walk the fields in the
 * same order, handing the player list to MatchReportPlayer and the data block to
 * MatchReportDataRegistry. The two private helpers put a presence flag in front of the block, so a
 * null block can be sent.
 */
package com.cyvovia.bflib.cloud.packet.common.mm;

import com.cyvovia.bflib.cloud.common.mm.SearchGame;
import com.cyvovia.bflib.cloud.common.mm.report.IMatchReportData;
import com.cyvovia.bflib.cloud.common.mm.report.MatchReportDataRegistry;
import com.cyvovia.bflib.cloud.common.mm.report.MatchReportPlayer;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectList;

import java.io.IOException;
import java.util.UUID;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public record PacketMMMatchReport(@NotNull UUID matchId,
                                   @NotNull SearchGame gameMode,
                                   @NotNull String mapName,
                                   @NotNull String environment,
                                   int durationSeconds,
                                   boolean teamBased,
                                   @Nullable String winnerTeam,
                                   int axisScore,
                                   int alliedScore,
                                   int axisCasualties,
                                   int alliedCasualties,
                                   @NotNull ObjectList<MatchReportPlayer> players,
                                   @Nullable IMatchReportData data) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketMMMatchReport");

    /**
     * The four ints after winnerTeam are axis score, allied score, axis casualties and allied
     * casualties, in that order, matching the four writeInt calls; reordering either side swaps
     * the values without raising any error.
     */
    public PacketMMMatchReport(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readEnum(byteBuffer, SearchGame.class),
                IPacket.readString(byteBuffer),
                IPacket.readString(byteBuffer),
                byteBuffer.readInt(),
                IPacket.readBoolean(byteBuffer),
                IPacket.readOptionalString(byteBuffer),
                byteBuffer.readInt(),
                byteBuffer.readInt(),
                byteBuffer.readInt(),
                byteBuffer.readInt(),
                MatchReportPlayer.readList(byteBuffer),
                readOptionalData(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.matchId);
        IPacket.writeEnum(byteBuffer, this.gameMode);
        IPacket.writeString(byteBuffer, this.mapName);
        IPacket.writeString(byteBuffer, this.environment);
        byteBuffer.writeInt(this.durationSeconds);
        IPacket.writeBoolean(byteBuffer, this.teamBased);
        // winnerTeam is nullable, so the optional-string helper is used here and
        // readOptionalString is used on the read side to carry the null case.
        IPacket.writeOptionalString(byteBuffer, this.winnerTeam);
        byteBuffer.writeInt(this.axisScore);
        byteBuffer.writeInt(this.alliedScore);
        byteBuffer.writeInt(this.axisCasualties);
        byteBuffer.writeInt(this.alliedCasualties);
        // Player encoding is owned by MatchReportPlayer; readList in the constructor must consume
        // exactly what writeList produces here.
        MatchReportPlayer.writeList(byteBuffer, this.players);
        writeOptionalData(byteBuffer, this.data);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }

    /**
     * Writes a boolean presence flag and, only when data is non-null, the block itself via the
     * registry. For example, with data == null only false is written, and nothing else.
     */
    private static void writeOptionalData(@NotNull ByteBuf byteBuffer, @Nullable IMatchReportData data) throws IOException {
        IPacket.writeBoolean(byteBuffer, data != null);
        if (data != null) {
            MatchReportDataRegistry.writeMatchReportData(data, byteBuffer);
        }
    }

    @Nullable
    private static IMatchReportData readOptionalData(@NotNull ByteBuf byteBuffer) throws IOException {
        // Reads the flag written by writeOptionalData; on true the registry decodes the block, and
        // on false nothing more is consumed and null is returned.
        return IPacket.readBoolean(byteBuffer) ? MatchReportDataRegistry.readMatchReportData(byteBuffer) : null;
    }
}
