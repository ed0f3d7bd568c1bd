package com.cyvovia.bflib.cloud.common.ac;

import com.cyvovia.bflib.cloud.packet.IPacket;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Wire record for one flagged shot. The field order here defines the serialized layout.
 */
public record SuspiciousShot(
    /** Why this shot was flagged. */
    @NotNull SuspiciousShotReason reason,

    /** Human-readable detail. */
    @NotNull String detail,

    /** The weapon the shot was fired with. */
    @NotNull String weapon,

    /** Tick the shot was made at. */
    long shootTick,

    /** Time the shot was recorded. */
    long timestamp
) {

    /**
     * Deserializes a {@link SuspiciousShot} from a {@link ByteBuf}.
     *
     * @param byteBuffer The buffer with the serialized data.
     * @throws IOException If an I/O error occurs while reading from the buffer.
     */
    public SuspiciousShot(@NotNull ByteBuf byteBuffer) throws IOException {
        // Read order must match write(): reason enum, detail, weapon, shootTick, then timestamp.
        // Swapping the two longs would read them silently into the wrong fields.
        this(
            IPacket.readEnum(byteBuffer, SuspiciousShotReason.class),
            IPacket.readString(byteBuffer),
            IPacket.readString(byteBuffer),
            byteBuffer.readLong(),
            byteBuffer.readLong());
    }

    /**
     * Serializes this {@link SuspiciousShot} into a {@link ByteBuf}.
     *
     * @param byteBuffer The buffer to write the serialized packet data to.
     * @throws IOException If an I/O error occurs while writing to the buffer.
     */
    public void write(@NotNull ByteBuf byteBuffer) throws IOException {
        // Changing the order or the types here breaks every reader of the existing format.
        IPacket.writeEnum(byteBuffer, this.reason);
        IPacket.writeString(byteBuffer, this.detail);
        IPacket.writeString(byteBuffer, this.weapon);
        byteBuffer.writeLong(this.shootTick);
        byteBuffer.writeLong(this.timestamp);
    }
}
