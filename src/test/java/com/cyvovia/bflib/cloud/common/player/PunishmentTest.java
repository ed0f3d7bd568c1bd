/*
 * Checks how a Punishment reports its state and how it survives a round trip through a Netty
 * buffer. The first test builds punishments from a duration and reads their status, activity and
 * remaining-time text. Closing a permanent punishment is shown to change its status and activity
 * but not its time text. The second test writes one fully specified punishment with write(buf,
 * redactIssuer), reads it back through the ByteBuf constructor in transfer, and compares each
 * field.
 */
package com.cyvovia.bflib.cloud.common.player;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PunishmentTest {

    static final UUID ISSUER = new UUID(4, 4);

    @Test
    void statusActivityAndTimeRemaining() {
        // 1565 minutes is 1440 + 120 + 5, which is 1 day, 2 hours and 5 minutes; the extra 30
        // seconds keep the remaining time above 1565 minutes while the assertions run, so the
        // minute figure stays at 5.
        Punishment active = new Punishment(1565 * 60 + 30, TimeUnit.SECONDS, "spam", PunishmentType.MUTE, ISSUER);
        assertEquals("Active", active.getStatus());
        assertTrue(active.isActive());
        assertEquals("1 days 2 hours 5 minutes", active.getTimeRemainingString());

        // A negative duration puts the ending in the past, and the remaining-time text then shows
        // zeros rather than negative values.
        Punishment expired = new Punishment(-1, TimeUnit.MINUTES, "spam", PunishmentType.MUTE, ISSUER);
        assertEquals("Expired", expired.getStatus());
        assertFalse(expired.isActive());
        assertEquals("0 days 0 hours 0 minutes", expired.getTimeRemainingString());

        // The trailing true makes the punishment permanent, so the same negative duration does not
        // make it expire.
        Punishment permanent = new Punishment(-1, TimeUnit.MINUTES, "cheating", PunishmentType.BAN, ISSUER, true);
        assertEquals("Permanent", permanent.getStatus());
        assertTrue(permanent.isActive());
        permanent.close();
        assertEquals("Closed (Potential Overlap)", permanent.getStatus());
        assertFalse(permanent.isActive());
        assertEquals("Permanent", permanent.getTimeRemainingString());
    }

    static Punishment transfer(Punishment punishment, boolean redactIssuer) throws Exception {
        ByteBuf buf = Unpooled.buffer();
        punishment.write(buf, redactIssuer);
        Punishment read = new Punishment(buf);
        // No readable bytes left means the constructor consumed exactly what write produced.
        assertEquals(0, buf.readableBytes());
        assertEquals(punishment.getId(), read.getId());
        assertEquals(punishment.getReason(), read.getReason());
        assertEquals(punishment.getCreated(), read.getCreated());
        assertEquals(punishment.getEnding(), read.getEnding());
        assertEquals(punishment.getType(), read.getType());
        assertEquals(punishment.isClosed(), read.isClosed());
        assertEquals(punishment.isPermanent(), read.isPermanent());
        return read;
    }

    @Test
    void roundTripsWithAndWithoutTheIssuer() throws Exception {
        // Fixed id and dates make every compared field deterministic, and both trailing flags are
        // true, so both flags must survive the transfer.
        Punishment punishment = new Punishment(new UUID(5, 5), new Date(1000), new Date(2000), "spam", PunishmentType.MUTE, ISSUER, true, true);
        assertEquals(ISSUER, transfer(punishment, false).getIssuer());
        // With redaction the issuer arrives as REDACTED_UUID instead of ISSUER, while transfer
        // still confirms that every other field matches.
        assertEquals(Punishment.REDACTED_UUID, transfer(punishment, true).getIssuer());
    }
}
