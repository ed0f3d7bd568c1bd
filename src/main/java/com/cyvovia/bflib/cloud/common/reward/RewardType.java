package com.cyvovia.bflib.cloud.common.reward;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * A reward sent through RewardRegistry. Each subclass has a public ByteBuf constructor that reads
 * back what write produced, and a static ID it is registered under.
 */
public abstract class RewardType {

    /**
     * Must write exactly what the subclass's ByteBuf constructor reads back.
     */
    public abstract void write(@NotNull ByteBuf byteBuffer) throws IOException;
}
