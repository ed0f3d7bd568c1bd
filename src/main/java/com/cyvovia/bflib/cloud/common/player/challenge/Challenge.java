package com.cyvovia.bflib.cloud.common.player.challenge;

import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

/**
 * A challenge with the player's progress towards its goal. ChallengeRegistry writes its type hash
 * before the body that write produces.
 */
public record Challenge(int progress, int goal) {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("Challenge");

    public Challenge(@NotNull ByteBuf byteBuffer) {
        // Progress is read before goal, as write puts them: 8 bytes in all.
        this(byteBuffer.readInt(), byteBuffer.readInt());
    }

    public void write(@NotNull ByteBuf byteBuffer) {
        byteBuffer.writeInt(this.progress);
        byteBuffer.writeInt(this.goal);
    }

    public boolean isCompleted() {
        // For example, progress 5 with goal 5 is completed. A goal of 0 or below counts as
        // completed at once.
        return this.progress >= this.goal;
    }
}
