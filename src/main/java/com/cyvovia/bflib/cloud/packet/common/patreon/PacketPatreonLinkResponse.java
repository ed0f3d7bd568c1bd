/*
 * Returns a single code string, written by IPacket.writeString and read back by
 * IPacket.readString; neither path needs a checked exception.
 */
package com.cyvovia.bflib.cloud.packet.common.patreon;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public record PacketPatreonLinkResponse(@NotNull String code) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketPatreonLinkResponse");

    public PacketPatreonLinkResponse(@NotNull ByteBuf byteBuffer) {
        this(
                IPacket.readString(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
        // The code is sent unchanged; this record does no validation of its contents.
        IPacket.writeString(byteBuffer, this.code);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
