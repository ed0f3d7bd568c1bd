/*
 * Carries a map from feature-flag name to Boolean, serialized in both directions by the IPacket
 * feature-flag helpers.
 */
package com.cyvovia.bflib.cloud.packet.common;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public record PacketFeatureFlags(@NotNull Map<String, Boolean> featureFlags) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketFeatureFlags");

    /**
     * Neither this constructor nor the writer declares IOException, because the feature-flag
     * helpers they call throw no checked exception.
     */
    public PacketFeatureFlags(@NotNull ByteBuf byteBuffer) {
        this(
                IPacket.readFeatureFlags(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
        IPacket.writeFeatureFlags(byteBuffer, this.featureFlags);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
