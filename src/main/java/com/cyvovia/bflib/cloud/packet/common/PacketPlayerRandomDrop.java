/*
 * Pairs a player UUID with a CloudItemStack. The UUID is written first, and the stack then
 * serializes itself through its own write method.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.common.item.CloudItemStack;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketPlayerRandomDrop(@NotNull UUID player,
                                     @NotNull CloudItemStack stack) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketPlayerRandomDrop");

    /**
     * The CloudItemStack constructor reads from wherever the buffer's reader index sits after the
     * UUID. This order must therefore mirror writePacketToBuffer.
     */
    public PacketPlayerRandomDrop(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                new CloudItemStack(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.player);
        this.stack.write(byteBuffer);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
