/*
 * Carries a reason string as a lifecycle packet; handle disconnects the connection, labeling the
 * reason as coming from the cloud.
 */
package com.cyvovia.bflib.cloud.packet.primitives;

import com.cyvovia.bflib.cloud.connection.Connection;
import com.cyvovia.bflib.cloud.packet.ILifecyclePacket;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public record CloudDisconnectedPacket(@NotNull String reason) implements ILifecyclePacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("CloudDisconnectedPacket");

    public CloudDisconnectedPacket(@NotNull ByteBuf byteBuffer) {
        // The single string is the whole payload, read in the same form writePacketToBuffer writes
        // it.
        this(IPacket.readString(byteBuffer));
    }

    public static void handle(@NotNull CloudDisconnectedPacket packet, @NotNull Connection<?> connectionHandler) {
        // Wraps the reason in quotes after a fixed prefix, so a reason of maintenance becomes the
        // message From Cloud: 'maintenance'.
        connectionHandler.disconnect("From Cloud: '" + packet.reason + "'", false);
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeString(byteBuffer, this.reason);
    }

    @Override
    @NotNull
    public PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
