/*
 * Carries a token and a port as a lifecycle packet that writes itself to a Netty buffer and
 * rebuilds itself from one.
 */
package com.cyvovia.bflib.cloud.packet.primitives;

import com.cyvovia.bflib.cloud.packet.ILifecyclePacket;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public record ClientLoginPacket(@NotNull String token, int port) implements ILifecyclePacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("ClientLoginPacket");

    public ClientLoginPacket(@NotNull ByteBuf byteBuffer) {
        // Java evaluates arguments left to right, so the token is read before the port, mirroring
        // the order writePacketToBuffer writes them.
        this(IPacket.readString(byteBuffer), byteBuffer.readInt());
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeString(byteBuffer, this.token);
        byteBuffer.writeInt(this.port);
    }

    @Override
    @NotNull
    public PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
