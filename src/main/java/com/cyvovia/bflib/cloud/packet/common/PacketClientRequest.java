/*
 * Carries a list of player UUIDs, each paired with a set of RequestType values, and moves it to
 * and from a Netty buffer through the IPacket enum-set-map helpers.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.common.RequestType;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectList;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketClientRequest(@NotNull ObjectList<Map.Entry<UUID, EnumSet<RequestType>>> requests) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketClientRequest");

    /**
     * The decoding constructor reads with readEnumSetMap, the counterpart of the writeEnumSetMap
     * call below, so the bytes round-trip only while the two stay paired.
     */
    public PacketClientRequest(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readEnumSetMap(byteBuffer, RequestType.class)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeEnumSetMap(byteBuffer, this.requests);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
