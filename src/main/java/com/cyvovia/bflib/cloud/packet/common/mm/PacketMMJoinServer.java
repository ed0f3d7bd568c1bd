/*
 * Pairs a match UUID with a socket address; writePacketToBuffer writes the UUID first and the
 * address second, and the ByteBuf constructor must read them in that order.
 */
package com.cyvovia.bflib.cloud.packet.common.mm;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketMMJoinServer(@NotNull UUID match,
                                 @NotNull InetSocketAddress address) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketMMJoinServer");

    public PacketMMJoinServer(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readInetSocketAddress(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.match);
        // The address encoding is left to IPacket.writeInetSocketAddress, and the decoding side
        // matches it with readInetSocketAddress.
        IPacket.writeInetSocketAddress(byteBuffer, this.address);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
