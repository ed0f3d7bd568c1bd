package com.cyvovia.bflib.cloud.common.player;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

/**
 * The class a stat change applies to, as in addEXPForClass; -1 when it applies to no class.
 */
public record PlayerStatExtra(int classId) {

    public static @NotNull PlayerStatExtra read(@NotNull ByteBuf byteBuffer) {
        // A four-byte int, as write produces, so -1 survives the round trip.
        return new PlayerStatExtra(byteBuffer.readInt());
    }

    public void write(@NotNull ByteBuf byteBuffer) {
        byteBuffer.writeInt(this.classId);
    }
}
