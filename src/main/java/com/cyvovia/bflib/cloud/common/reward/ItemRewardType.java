/*
 * An item reward whose body is only the item id, one 4-byte int; a reader finds this class through
 * the hash of ID written ahead of it.
 */
package com.cyvovia.bflib.cloud.common.reward;

import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

/**
 * Rewards one stack of the item with this id.
 */
public class ItemRewardType extends RewardType {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("ItemRewardType");

    private final int itemId;

    public ItemRewardType(int itemId) {
        this.itemId = itemId;
    }

    /**
     * Consumes exactly the int that write produced, so a reward that follows it starts at the
     * right byte.
     */
    public ItemRewardType(@NotNull ByteBuf byteBuffer) {
        this(byteBuffer.readInt());
    }

    @Override
    public void write(@NotNull ByteBuf byteBuffer) {
        byteBuffer.writeInt(this.itemId);
    }
}
