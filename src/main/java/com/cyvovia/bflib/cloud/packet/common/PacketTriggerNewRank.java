/*
 * Carries one int rank, written and read with ByteBuf's own four-byte big-endian int methods
 * rather than an IPacket helper.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record PacketTriggerNewRank(int rank) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketTriggerNewRank");

    /**
     * readInt consumes exactly the four bytes that writeInt below emits, and passes the value
     * through unchanged.
     */
    public PacketTriggerNewRank(@NotNull ByteBuf byteBuffer) {
        this(
                byteBuffer.readInt()
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
        byteBuffer.writeInt(this.rank);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
