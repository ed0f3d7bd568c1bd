/*
 * Carries an ObjectSet of stack UUIDs, encoded by IPacket.writeUUIDSet and decoded by
 * IPacket.readUUIDSet; it has the same body layout as PacketRequestedItemShowcase and
 * PacketRequestedFriends and differs only in its identifier.
 */
package com.cyvovia.bflib.cloud.packet.common.requests;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectSet;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * The set is held by reference, so changes made to it after construction show up when the packet
 * is written.
 */
public record PacketRequestedItemDefault(@NotNull ObjectSet<UUID> stacks) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketRequestedItemDefault");

    public PacketRequestedItemDefault(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUIDSet(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUIDSet(byteBuffer, this.stacks);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
