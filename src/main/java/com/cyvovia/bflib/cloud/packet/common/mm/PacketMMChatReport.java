/*
 * Carries a chat report as a packet: three UUIDs, the sender's name, the reported message, a list
 * of surrounding messages and a match context string. The buffer constructor and
 * writePacketToBuffer handle the fields in one fixed order, so decoding depends entirely on each
 * field's position.
 */
package com.cyvovia.bflib.cloud.packet.common.mm;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectList;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketMMChatReport(@NotNull UUID reporterUUID,
                                 @NotNull UUID messageUUID,
                                 @NotNull UUID senderUUID,
                                 @NotNull String senderUsername,
                                 @NotNull String message,
                                 @NotNull ObjectList<String> contextMessages,
                                 @NotNull String matchContext) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketMMChatReport");

    /**
     * Argument order mirrors writePacketToBuffer exactly; the three UUIDs look alike on the wire,
     * so swapping any two reads would silently put the reporter, message and sender IDs in the
     * wrong fields rather than fail.
     */
    public PacketMMChatReport(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readUUID(byteBuffer),
                IPacket.readUUID(byteBuffer),
                IPacket.readString(byteBuffer),
                IPacket.readString(byteBuffer),
                IPacket.readStringList(byteBuffer),
                IPacket.readString(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.reporterUUID);
        IPacket.writeUUID(byteBuffer, this.messageUUID);
        IPacket.writeUUID(byteBuffer, this.senderUUID);
        IPacket.writeString(byteBuffer, this.senderUsername);
        IPacket.writeString(byteBuffer, this.message);
        // The context list sits between two strings, so it must use the list helper on both sides;
        // any mismatch would shift where matchContext is read from.
        IPacket.writeStringList(byteBuffer, this.contextMessages);
        IPacket.writeString(byteBuffer, this.matchContext);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
