/*
 * Carries an ObjectList of Challenge values; the whole list is encoded by
 * IPacket.writeChallengeList and rebuilt by IPacket.readChallengeList, so the list format lives in
 * those helpers.
 */
package com.cyvovia.bflib.cloud.packet.common.requests;

import com.cyvovia.bflib.cloud.common.player.challenge.Challenge;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectList;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public record PacketRequestedChallenges(@NotNull ObjectList<Challenge> challenges) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketRequestedChallenges");

    public PacketRequestedChallenges(@NotNull ByteBuf byteBuffer) throws IOException {
        // A decoded packet holds whatever list readChallengeList returns; the record stores it
        // without copying.
        this(
                IPacket.readChallengeList(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeChallengeList(byteBuffer, this.challenges);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
