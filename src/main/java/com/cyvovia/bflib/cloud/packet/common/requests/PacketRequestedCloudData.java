/*
 * Ships an ObjectList of MatchData through IPacket.writeMatchDataList and
 * IPacket.readMatchDataList; the record adds no framing of its own, so the list helpers define the
 * entire body.
 */
package com.cyvovia.bflib.cloud.packet.common.requests;

import com.cyvovia.bflib.cloud.common.MatchData;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectList;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The record stores the list it is given without copying, so a caller that later changes that list
 * also changes what gets written.
 */
public record PacketRequestedCloudData(@NotNull ObjectList<MatchData> matches) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketRequestedCloudData");

    public PacketRequestedCloudData(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readMatchDataList(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeMatchDataList(byteBuffer, this.matches);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
