/*
 * Has no payload; writePacketToBuffer is empty and the ByteBuf constructor ignores its argument,
 * so the identifier alone marks the unlink request.
 */
package com.cyvovia.bflib.cloud.packet.common.patreon;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record PacketPatreonUnlinkRequest() implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketPatreonUnlinkRequest");

    public PacketPatreonUnlinkRequest(@NotNull ByteBuf byteBuffer) {
        this();
    }

    /**
     * Nothing is written because the record has no components.
     */
    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
