/*
 * Carries an int key paired with a string value as a packet; the buffer constructor reads the int
 * and then the string, and writePacketToBuffer writes them in that same order, so the two must
 * stay in step.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record PacketClientState(int key, @NotNull String value) implements IPacket {

    /**
     * Shared identifier returned by every instance of this record.
     */
    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketClientState");

    public PacketClientState(@NotNull ByteBuf byteBuffer) {
        this(
                byteBuffer.readInt(),
                IPacket.readString(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
        byteBuffer.writeInt(this.key);
        IPacket.writeString(byteBuffer, this.value);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
