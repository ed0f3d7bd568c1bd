/*
 * Sends a NotificationType with a message text. The enum is encoded through IPacket.writeEnum and
 * the string follows it.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.common.NotificationType;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public record PacketNotificationFromCloud(@NotNull NotificationType type,
                                          @NotNull String message) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketNotificationFromCloud");

    /**
     * readEnum is given the enum class so it can map the stored value back to a constant. The type
     * is read before the message because arguments are evaluated left to right.
     */
    public PacketNotificationFromCloud(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readEnum(byteBuffer, NotificationType.class),
                IPacket.readString(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        // The enum must go first, since the decoding constructor reads it first.
        IPacket.writeEnum(byteBuffer, this.type);
        IPacket.writeString(byteBuffer, this.message);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
