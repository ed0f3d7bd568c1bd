package com.cyvovia.bflib.cloud.common;

import com.cyvovia.bflib.cloud.packet.IPacket;

import io.netty.buffer.ByteBuf;

import org.jetbrains.annotations.NotNull;

public class MatchSettings {

    /**
     * Used by reset and isDefault; the field starts at the same value of 4.
     */
    public static final int DEFAULT_MAX_SPECTATORS = 4;

    private boolean teamSizeLimit = true;
    private boolean allowSpectators = true;
    private int maxSpectators = DEFAULT_MAX_SPECTATORS;

    public void toggleTeamSizeLimit() {
        this.teamSizeLimit = !this.teamSizeLimit;
    }

    public boolean hasTeamSizeLimit() {
        return this.teamSizeLimit;
    }

    public void toggleAllowSpectators() {
        this.allowSpectators = !this.allowSpectators;
    }

    public void setAllowSpectators(boolean allowSpectators) {
        this.allowSpectators = allowSpectators;
    }

    public boolean allowsSpectators() {
        return this.allowSpectators;
    }

    public void setMaxSpectators(int maxSpectators) {
        // Negative values are clamped to 0, so -3 becomes 0 and no spectators are let in.
        this.maxSpectators = Math.max(0, maxSpectators);
    }

    public int getMaxSpectators() {
        return this.maxSpectators;
    }

    /**
     * Copies the settings from another {@link MatchSettings} instance into this one.
     *
     * @param other The {@link MatchSettings} instance to copy settings from.
     */
    public void copyFrom(@NotNull MatchSettings other) {
        this.teamSizeLimit = other.teamSizeLimit;
        this.allowSpectators = other.allowSpectators;
        this.maxSpectators = other.maxSpectators;
    }

    /**
     * Resets all match settings to their default values.
     */
    public void reset() {
        this.teamSizeLimit = true;
        this.allowSpectators = true;
        this.maxSpectators = DEFAULT_MAX_SPECTATORS;
    }

    /**
     * Checks whether all match settings are in their default state.
     *
     * @return {@code true} if all settings are default, otherwise {@code false}.
     */
    public boolean isDefault() {
        // True only when all three settings match what reset() sets.
        return this.teamSizeLimit &&
                this.allowSpectators &&
                this.maxSpectators == DEFAULT_MAX_SPECTATORS;
    }

    /**
     * Reads match settings from the provided byte buffer.
     *
     * @param byteBuffer The buffer to read the data from
     */
    public void read(@NotNull ByteBuf byteBuffer) {
        // Order must match write(): two booleans and then an int.
        this.teamSizeLimit = IPacket.readBoolean(byteBuffer);
        this.allowSpectators = IPacket.readBoolean(byteBuffer);
        // Not clamped like setMaxSpectators, so a negative value read from the buffer is kept.
        this.maxSpectators = byteBuffer.readInt();
    }

    /**
     * Writes match settings to the provided byte buffer.
     *
     * @param byteBuffer The buffer to write the data to
     */
    public void write(@NotNull ByteBuf byteBuffer) {
        // Any change here must also be made in read().
        IPacket.writeBoolean(byteBuffer, this.teamSizeLimit);
        IPacket.writeBoolean(byteBuffer, this.allowSpectators);
        byteBuffer.writeInt(this.maxSpectators);
    }
}
