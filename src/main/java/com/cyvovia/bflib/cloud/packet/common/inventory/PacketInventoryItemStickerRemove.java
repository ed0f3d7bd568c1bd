/*
 * Encodes a stack UUID followed by an int index, and the ByteBuf constructor decodes them in that
 * same order; unlike the add packet, it carries no sticker UUID.
 */
package com.cyvovia.bflib.cloud.packet.common.inventory;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketInventoryItemStickerRemove(@NotNull UUID stack,
                                               int index) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketInventoryItemStickerRemove");

    /**
     * Reads the UUID before the int, as writePacketToBuffer writes them; if either side swaps the
     * order, both fields are corrupted.
     */
    public PacketInventoryItemStickerRemove(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                byteBuffer.readInt()
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.stack);
        byteBuffer.writeInt(this.index);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
