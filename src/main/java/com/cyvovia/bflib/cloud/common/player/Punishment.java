/*
 * Holds one punishment record and converts it to and from a ByteBuf through the IPacket helpers.
 * The ByteBuf constructor reads the fields in the same order that write emits them, so a change to
 * one must be mirrored in the other. Status, activity and remaining-time text are worked out on
 * each call from the closed and permanent flags and the end time compared with the current clock.
 * Only closed can be reassigned after construction.
 */
package com.cyvovia.bflib.cloud.common.player;

import com.cyvovia.bflib.cloud.packet.IPacket;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class Punishment {

    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance.
     */
    @NotNull private final static ThreadLocal<DateFormat> DATE_FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat("MM/dd/yyyy HH:mm:ss"));
    @NotNull public static final UUID REDACTED_UUID = UUID.fromString("00000000-0000-0000-0000-000000000000");

    @NotNull private final UUID id;
    @NotNull private final Date created;
    @NotNull private final Date ending;
    @NotNull private final String reason;
    @NotNull private final UUID issuer;
    @NotNull private final PunishmentType type;

    private final boolean isPermanent;
    private boolean closed = false;

    /**
     * Dates travel as epoch milliseconds. Reading any field out of order would misread every field
     * after it.
     */
    public Punishment(@NotNull ByteBuf byteBuffer) throws IOException {
        this.id = IPacket.readUUID(byteBuffer);
        this.reason = IPacket.readString(byteBuffer);
        this.created = new Date(byteBuffer.readLong());
        this.ending = new Date(byteBuffer.readLong());
        this.type = IPacket.readEnum(byteBuffer, PunishmentType.class);
        this.closed = IPacket.readBoolean(byteBuffer);
        this.isPermanent = IPacket.readBoolean(byteBuffer);
        this.issuer = IPacket.readUUID(byteBuffer);
    }

    public Punishment(@NotNull UUID id, @NotNull Date created, @NotNull Date ending, @NotNull String reason, @NotNull PunishmentType punishmentType, @NotNull UUID issuer, boolean closed, boolean isPermanent) {
        this.id = id;
        this.created = created;
        this.ending = ending;
        this.reason = reason;
        this.type = punishmentType;
        this.issuer = issuer;
        this.closed = closed;
        this.isPermanent = isPermanent;
    }

    public Punishment(@NotNull UUID id, long duration, @NotNull TimeUnit timeUnit, @NotNull String reason, @NotNull PunishmentType punishmentType, @NotNull UUID issuer, boolean isPermanent) {
        this.id = id;
        this.created = new Date();
        // The end time is now plus the duration, so 2 HOURS gives now + 7,200,000 ms. It comes
        // from a separate clock read from created, so the two may differ slightly. A permanent
        // punishment still gets a finite ending, which isPermanent overrides. closed keeps its
        // false initialiser in these constructors.
        this.ending = new Date(System.currentTimeMillis() + timeUnit.toMillis(duration));
        this.reason = reason;
        this.type = punishmentType;
        this.issuer = issuer;
        this.isPermanent = isPermanent;
    }

    public Punishment(@NotNull UUID id, long duration, @NotNull TimeUnit timeUnit, @NotNull String reason, @NotNull PunishmentType punishmentType, @NotNull UUID issuer) {
        this(id, duration, timeUnit, reason, punishmentType, issuer, false);
    }

    public Punishment(long duration, @NotNull TimeUnit timeUnit, @NotNull String reason, @NotNull PunishmentType punishmentType, @NotNull UUID issuer, boolean isPermanent) {
        this(UUID.randomUUID(), duration, timeUnit, reason, punishmentType, issuer, isPermanent);
    }

    public Punishment(long duration, @NotNull TimeUnit timeUnit, @NotNull String reason, @NotNull PunishmentType punishmentType, @NotNull UUID issuer) {
        this(UUID.randomUUID(), duration, timeUnit, reason, punishmentType, issuer, false);
    }

    public void write(@NotNull ByteBuf byteBuffer, boolean redactIssuer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.id);
        IPacket.writeString(byteBuffer, this.reason);
        byteBuffer.writeLong(this.created.getTime());
        byteBuffer.writeLong(this.ending.getTime());
        IPacket.writeEnum(byteBuffer, this.type);
        IPacket.writeBoolean(byteBuffer, this.closed);
        IPacket.writeBoolean(byteBuffer, this.isPermanent);
        // When redactIssuer is true, the issuer slot carries REDACTED_UUID instead, and a reader's
        // getIssuer returns that value.
        IPacket.writeUUID(byteBuffer, redactIssuer ? REDACTED_UUID : this.issuer);
    }

    /**
     * Returns the current status of the punishment.
     * @return The punishment status.
     */
    public @NotNull String getStatus() {
        // The checks run in priority order: closed wins over permanent and unexpired, and a
        // permanent punishment never reads as expired. An end time equal to now already counts as
        // expired, matching the strict comparison in isActive.
        if (this.closed) return "Closed (Potential Overlap)";
        if (this.isPermanent) return "Permanent";
        if (this.ending.getTime() <= System.currentTimeMillis()) return "Expired";
        return "Active";
    }

    /**
     * Closes the punishment.
     */
    public void close() {
        this.setClosed(true);
    }

    /**
     * Returns the closure status of this punishment.
     * @return the closure status of this punishment.
     */
    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Determines if the punishment is active.
     * @return true if punishment is active, otherwise false.
     */
    public boolean isActive() {
        if (this.closed)
            return false;

        // A permanent punishment stays active whatever its end time holds.
        return this.isPermanent || this.ending.getTime() > System.currentTimeMillis();
    }

    public @NotNull UUID getId() {
        return this.id;
    }

    public @NotNull Date getCreated() {
        return this.created;
    }

    public @NotNull Date getEnding() {
        return this.ending;
    }

    public @NotNull String getReason() {
        return this.reason;
    }

    public @NotNull UUID getIssuer() {
        return this.issuer;
    }

    public @NotNull PunishmentType getType() {
        return this.type;
    }

    public boolean isPermanent() {
        return this.isPermanent;
    }

    public long getTimeRemaining(@NotNull TimeUnit timeUnit) {
        // The result is negative once the end time has passed, and TimeUnit.convert truncates, so
        // 90 seconds left in MINUTES gives 1.
        final long diffInMillis = this.ending.getTime() - System.currentTimeMillis();
        return timeUnit.convert(diffInMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns a string representing time left on this ban or temp ban.
     * @return a string representing this bans expiration.
     */
    public @NotNull String getTimeRemainingString() {
        // Permanence is checked before activity, so a closed permanent punishment shows Permanent
        // here while getStatus reports Closed.
        if (this.isPermanent) return "Permanent";
        if (this.isActive()) {
            long minutesLeft = this.getTimeRemaining(TimeUnit.MINUTES);

            // Splits the minutes into days, hours and leftover minutes. For example, 1500 minutes
            // gives 1 day (1440), leaving 60, which becomes 1 hour and 0 minutes.
            final long days = TimeUnit.MINUTES.toDays(minutesLeft);
            minutesLeft -= TimeUnit.DAYS.toMinutes(days);

            final long hours = TimeUnit.MINUTES.toHours(minutesLeft);
            minutesLeft -= TimeUnit.HOURS.toMinutes(hours);

            return String.format("%d days %d hours %d minutes", days, hours, minutesLeft);
        }

        // Closed or expired non-permanent punishments all fall through to zeros.
        return "0 days 0 hours 0 minutes";
    }

    public @NotNull String getFormattedDateStarted() {
        // Formats in the JVM's default time zone with a 24-hour clock.
        return DATE_FORMAT.get().format(this.created);
    }

    @Override
    public @NotNull String toString() {
        // a= calls isActive, so it reflects the clock at the moment of the call.
        return "id=" + this.id +
                ",t=" + this.type +
                ",a=" + this.isActive() +
                ",by=" + this.issuer +
                ",for=" + this.reason;
    }
}
