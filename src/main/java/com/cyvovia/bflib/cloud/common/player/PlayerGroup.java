/*
 * The group travels as one string through IPacket's helpers; the ByteBuf constructor reads back
 * exactly what encode writes, so the two must change together.
 */
package com.cyvovia.bflib.cloud.common.player;

import com.cyvovia.bflib.cloud.packet.IPacket;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

/**
 * The player's permission group, sent by name.
 */
public record PlayerGroup(@NotNull String name) {

    /**
     * Reads the single string that encode writes.
     */
    public PlayerGroup(@NotNull ByteBuf byteBuffer) {
        this(IPacket.readString(byteBuffer));
    }

    public void encode(@NotNull ByteBuf byteBuffer) {
        IPacket.writeString(byteBuffer, this.name);
    }
}
