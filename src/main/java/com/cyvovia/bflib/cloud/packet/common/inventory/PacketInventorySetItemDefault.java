/*
 * Sends one stack UUID and nothing more: the ByteBuf constructor reads it with IPacket.readUUID
 * and writePacketToBuffer writes it with IPacket.writeUUID.
 */
package com.cyvovia.bflib.cloud.packet.common.inventory;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketInventorySetItemDefault(@NotNull UUID stack) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketInventorySetItemDefault");

    /**
     * Delegates to the canonical constructor, so a decoded packet is an ordinary record with
     * component-based equals and hashCode.
     */
    public PacketInventorySetItemDefault(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.stack);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
