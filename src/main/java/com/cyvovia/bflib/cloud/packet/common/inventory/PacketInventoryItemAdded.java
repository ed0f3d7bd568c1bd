/*
 * Carries one full CloudItemStack, which serializes itself through its own write method and
 * ByteBuf constructor.
 */
package com.cyvovia.bflib.cloud.packet.common.inventory;

import com.cyvovia.bflib.cloud.common.item.CloudItemStack;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public record PacketInventoryItemAdded(@NotNull CloudItemStack stack) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketInventoryItemAdded");

    /**
     * Unlike the removal and delete packets, which carry only a UUID, this one decodes the whole
     * stack from the buffer.
     */
    public PacketInventoryItemAdded(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                new CloudItemStack(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        this.stack.write(byteBuffer);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
