/*
 * Carries a list of RewardType entries and hands both directions to the RewardRegistry list
 * helpers instead of IPacket.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.common.reward.RewardRegistry;
import com.cyvovia.bflib.cloud.common.reward.RewardType;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectList;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public record PacketDailyReward(@NotNull ObjectList<RewardType> rewards) implements IPacket {

    /**
     * This identifier is returned by getPacketIdentifier for every instance, whatever list it
     * holds.
     */
    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketDailyReward");

    /**
     * readRewardTypeList is the counterpart of writeRewardTypeList below, so the list's wire
     * format lives in RewardRegistry alone.
     */
    public PacketDailyReward(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                RewardRegistry.readRewardTypeList(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        RewardRegistry.writeRewardTypeList(byteBuffer, this.rewards);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
