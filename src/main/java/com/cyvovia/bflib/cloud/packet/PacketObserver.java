package com.cyvovia.bflib.cloud.packet;

import org.jetbrains.annotations.NotNull;

/**
 * Told of every packet PacketCodec encodes or decodes; each method does nothing unless overridden.
 */
public interface PacketObserver {

    default void onPacketDecoded(@NotNull IPacket packet, int bytes) {
    }

    /**
     * Only the hash and byte count are known on failure, because no packet was built.
     */
    default void onPacketDecodeFailed(int hash, int bytes) {
    }

    default void onPacketEncoded(@NotNull IPacket packet, int bytes) {
    }

    default void onPacketEncodeFailed(@NotNull IPacket packet) {
    }
}
