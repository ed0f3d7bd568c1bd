package com.cyvovia.bflib.cloud.packet;

import org.jetbrains.annotations.NotNull;

/**
 * Names a packet or a registered payload type. Only the 32-bit hash of the name goes on the wire,
 * so every registered name must hash differently.
 */
public record PacketIdentifier(@NotNull String name) {

    public int hash() {
        // String.hashCode is fixed by the language, so both sides compute the same hash.
        return this.name.hashCode();
    }

    @Override
    public @NotNull String toString() {
        return this.name;
    }
}
