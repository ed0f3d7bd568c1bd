/*
 * Decodes one T from a buffer; IPacket's collection readers call it per element.
 */
package com.cyvovia.bflib.cloud.packet;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface ByteBufReader<T> {
    T read(@NotNull ByteBuf buffer) throws IOException;
}
