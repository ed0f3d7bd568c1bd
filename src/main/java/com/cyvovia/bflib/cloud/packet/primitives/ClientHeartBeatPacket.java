/*
 * A lifecycle packet with an empty body, tagged ClientHeartBeatPacket. writePacketToBuffer writes
 * no bytes and the byte-buffer constructor reads none, so its identifier is all that tells it
 * apart.
 */
package com.cyvovia.bflib.cloud.packet.primitives;

import com.cyvovia.bflib.cloud.packet.ILifecyclePacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record ClientHeartBeatPacket() implements ILifecyclePacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("ClientHeartBeatPacket");

    public ClientHeartBeatPacket(@NotNull ByteBuf byteBuffer) {
        this();
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
