/*
 * An EXP reward whose body on the wire is only its amount, written as one 4-byte int; the
 * registry's hash of ID comes before it and picks this class.
 */
package com.cyvovia.bflib.cloud.common.reward;

import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

/**
 * Rewards an amount of EXP.
 */
public class ExpRewardType extends RewardType {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("ExpRewardType");

    private final int amount;

    public ExpRewardType(int amount) {
        this.amount = amount;
    }

    /**
     * Reads back the one int that write produced; it stays public and takes only a ByteBuf, as
     * RewardType requires.
     */
    public ExpRewardType(@NotNull ByteBuf byteBuffer) {
        this(byteBuffer.readInt());
    }

    @Override
    public void write(@NotNull ByteBuf byteBuffer) {
        byteBuffer.writeInt(this.amount);
    }
}
