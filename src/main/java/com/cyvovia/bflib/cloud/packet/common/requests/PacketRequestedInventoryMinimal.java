/*
 * Pairs a UUID with an ObjectList of CloudItemStack, using the same list helpers as
 * PacketRequestedInventory but with a UUID in place of the int section.
 */
package com.cyvovia.bflib.cloud.packet.common.requests;

import com.cyvovia.bflib.cloud.common.item.CloudItemStack;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectList;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketRequestedInventoryMinimal(@NotNull UUID uuid,
                                              @NotNull ObjectList<CloudItemStack> stacks) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketRequestedInventoryMinimal");

    public PacketRequestedInventoryMinimal(@NotNull ByteBuf byteBuffer) throws IOException {
        // Reads the UUID first and then the stack list; writePacketToBuffer writes them in that
        // order, and reversing either side would decode the wrong bytes into each field.
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readCloudItemStackList(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.uuid);
        IPacket.writeCloudItemStackList(byteBuffer, this.stacks);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
