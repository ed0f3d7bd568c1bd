/*
 * Carries a single reason string, written with IPacket.writeString and read back with
 * IPacket.readString.
 */
package com.cyvovia.bflib.cloud.packet.common.mm;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record PacketMMSearchCloudCanceled(@NotNull String reason) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketMMSearchCloudCanceled");

    /**
     * Unlike the UUID-based packets, it declares no IOException, since readString is called here
     * without a checked exception.
     */
    public PacketMMSearchCloudCanceled(@NotNull ByteBuf byteBuffer) {
        this(
                IPacket.readString(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
        IPacket.writeString(byteBuffer, this.reason);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
