/*
 * Carries one ConnectionStatus as a lifecycle packet, encoded and decoded as an enum through
 * IPacket helpers; handle applies the received value to a connection, tagged with the CLOUD
 * context.
 */
package com.cyvovia.bflib.cloud.packet.primitives;

import com.cyvovia.bflib.cloud.connection.Connection;
import com.cyvovia.bflib.cloud.connection.ConnectionStatus;
import com.cyvovia.bflib.cloud.connection.ConnectionStatusContext;
import com.cyvovia.bflib.cloud.packet.ILifecyclePacket;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public record CloudConnectionStatusPacket(@NotNull ConnectionStatus connectionStatus) implements ILifecyclePacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("CloudConnectionStatusPacket");

    public CloudConnectionStatusPacket(@NotNull ByteBuf byteBuffer) throws IOException {
        // The enum read can throw IOException, which this constructor declares; the class argument
        // tells the helper which enum to decode into.
        this(IPacket.readEnum(byteBuffer, ConnectionStatus.class));
    }

    public static void handle(@NotNull CloudConnectionStatusPacket packet, @NotNull Connection<?> connectionHandler) {
        connectionHandler.setStatus(packet.connectionStatus, ConnectionStatusContext.CLOUD);
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        // Must mirror the buffer constructor: a single enum value and nothing else.
        IPacket.writeEnum(byteBuffer, this.connectionStatus);
    }

    @Override
    @NotNull
    public PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
