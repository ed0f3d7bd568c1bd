package com.cyvovia.bflib.cloud.packet.primitives;

import com.cyvovia.bflib.cloud.packet.ILifecyclePacket;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

/**
 * The key material of the exchange: the cloud sends its RSA public key, the client answers with
 * its AES key wrapped with that key.
 */
public record EncryptionKeyExchangePacket(byte[] key) implements ILifecyclePacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("EncryptionKeyExchangePacket");

    /**
     * The one field serves both directions of the exchange, so no key size is assumed; the array
     * is read back as writePacketToBuffer wrote it.
     */
    public EncryptionKeyExchangePacket(@NotNull ByteBuf byteBuffer) {
        this(
                IPacket.readByteArray(byteBuffer)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) {
        IPacket.writeByteArray(byteBuffer, this.key);
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
