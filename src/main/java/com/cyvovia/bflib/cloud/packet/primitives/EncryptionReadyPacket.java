/*
 * Signals readiness as a lifecycle packet with no payload: nothing is written and nothing is read,
 * so only its identifier distinguishes it. On receipt, handle sets the connection's status to
 * CONNECTED_NOT_VERIFIED in the CLOUD context.
 */
package com.cyvovia.bflib.cloud.packet.primitives;

import com.cyvovia.bflib.cloud.connection.Connection;
import com.cyvovia.bflib.cloud.connection.ConnectionStatus;
import com.cyvovia.bflib.cloud.connection.ConnectionStatusContext;
import com.cyvovia.bflib.cloud.packet.ILifecyclePacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class EncryptionReadyPacket implements ILifecyclePacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("EncryptionReadyPacket");

    public EncryptionReadyPacket() {
    }

    /**
     * Takes a buffer like the other packets' decoding constructors but consumes no bytes from it.
     */
    public EncryptionReadyPacket(@NotNull ByteBuf byteBuffer) {
    }

    public static void handle(@NotNull EncryptionReadyPacket packet, @NotNull Connection<?> connectionHandler) {
        connectionHandler.setStatus(ConnectionStatus.CONNECTED_NOT_VERIFIED, ConnectionStatusContext.CLOUD);
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {

    }

    @Override
    @NotNull
    public PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
