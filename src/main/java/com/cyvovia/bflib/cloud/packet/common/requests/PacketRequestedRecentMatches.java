/*
 * Returns a player's recent matches. The UUID is written first, then the match list through
 * MatchSummary.writeList. The buffer constructor reads the UUID and then calls
 * MatchSummary.readList, so MatchSummary owns the list format and its two methods must agree.
 */
package com.cyvovia.bflib.cloud.packet.common.requests;

import com.cyvovia.bflib.cloud.common.mm.report.MatchSummary;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectList;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketRequestedRecentMatches(@NotNull UUID player, @NotNull ObjectList<MatchSummary> matches) implements IPacket {
    public static final @NotNull PacketIdentifier ID = new PacketIdentifier("PacketRequestedRecentMatches");

    public PacketRequestedRecentMatches(@NotNull ByteBuf byteBuffer) throws IOException {
        // Java evaluates constructor arguments left to right, which keeps the UUID read before the
        // list.
        this(IPacket.readUUID(byteBuffer), MatchSummary.readList(byteBuffer));
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.player);
        MatchSummary.writeList(byteBuffer, this.matches);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
