/*
 * Carries a list of CloudItemStack values, serialized in both directions by the IPacket item-stack
 * list helpers.
 */
package com.cyvovia.bflib.cloud.packet.common.inventory;

import com.cyvovia.bflib.cloud.common.item.CloudItemStack;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectList;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public record PacketInventoryCaseResults(@NotNull ObjectList<CloudItemStack> stacks) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketInventoryCaseResults");

    /**
     * readCloudItemStackList is the counterpart of writeCloudItemStackList below, so the list's
     * length and element format stay defined in one place.
     */
    public PacketInventoryCaseResults(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readCloudItemStackList(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeCloudItemStackList(byteBuffer, this.stacks);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
