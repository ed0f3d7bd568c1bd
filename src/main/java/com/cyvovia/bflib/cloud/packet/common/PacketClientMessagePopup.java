/*
 * A popup packet carrying a title and a message, each sent as a string through IPacket's helpers
 * and labeled on the wire by the hash of its ID.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record PacketClientMessagePopup(@NotNull String title,
                                       @NotNull String message) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketClientMessagePopup");

    /**
     * Reads the title and then the message, the order writePacketToBuffer writes them in; changing
     * only one side would swap the two fields.
     */
    public PacketClientMessagePopup(@NotNull ByteBuf byteBuffer) {
        this(
                IPacket.readString(byteBuffer),
                IPacket.readString(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
        IPacket.writeString(byteBuffer, this.title);
        IPacket.writeString(byteBuffer, this.message);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
