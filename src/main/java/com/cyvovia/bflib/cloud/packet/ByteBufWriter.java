/*
 * Encodes one T into a buffer; IPacket's collection writers call it per element.
 */
package com.cyvovia.bflib.cloud.packet;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface ByteBufWriter<T> {
    void write(@NotNull ByteBuf buffer, T value) throws IOException;
}
