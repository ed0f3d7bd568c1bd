/*
 * Carries a whole list of Profanity entries in one packet, using the IPacket profanity-list
 * helpers in both directions.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.common.profanity.Profanity;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectList;

import org.jetbrains.annotations.NotNull;

public record PacketProfanitySync(@NotNull ObjectList<Profanity> profanities) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketProfanitySync");

    /**
     * Unlike PacketProfanity, no player UUID or message goes with the entries. Only the list
     * written by writeProfanityList is read back.
     */
    public PacketProfanitySync(@NotNull ByteBuf byteBuffer) {
        this(
                IPacket.readProfanityList(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
        IPacket.writeProfanityList(byteBuffer, this.profanities);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
