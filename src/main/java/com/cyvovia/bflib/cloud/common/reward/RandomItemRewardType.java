/*
 * A reward with an empty body: write adds no bytes and the ByteBuf constructor reads none, so only
 * the hash of ID written ahead of it marks it.
 */
package com.cyvovia.bflib.cloud.common.reward;

import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

/**
 * Rewards a random drop (see CloudItem.getRandomDrop); it has no payload.
 */
public class RandomItemRewardType extends RewardType {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("RandomItemRewardType");

    public RandomItemRewardType() {
    }

    /**
     * Reads nothing, matching the empty write, so the buffer position is left for whatever
     * follows.
     */
    public RandomItemRewardType(@NotNull ByteBuf byteBuffer) {
    }

    @Override
    public void write(@NotNull ByteBuf byteBuffer) {
    }
}
