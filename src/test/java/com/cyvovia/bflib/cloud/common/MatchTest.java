/*
 * Exercises match and party data: a full wire round trip of each, the independence of copies, and
 * the rules that decide whether a match is full or open to spectators. The match helper keeps the
 * settings object it is given, so later changes to those settings are seen by the match.
 */
package com.cyvovia.bflib.cloud.common;

import com.cyvovia.bflib.cloud.common.mm.MatchParty;
import com.cyvovia.bflib.cloud.common.mm.SearchGame;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MatchTest {

    static final UUID A = new UUID(1, 1), B = new UUID(2, 2), C = new UUID(3, 3), D = new UUID(4, 4);

    /**
     * Two players against a maximum of two, plus one spectator, so the match starts full and
     * already holds a spectator.
     */
    static MatchData match(MatchSettings settings) {
        MatchData match = new MatchData(Set.of(A, B), C, "Bastogne", SearchGame.DOMINATION, 2, settings, true);
        match.addSpectators(Set.of(D));
        return match;
    }

    @Test
    void matchDataRoundTripsWithSpectatorsAndCopiesAreIndependent() throws Exception {
        MatchSettings settings = new MatchSettings();
        settings.setMaxSpectators(1);
        MatchData match = match(settings);
        ByteBuf buf = Unpooled.buffer();
        match.write(buf);

        MatchData read = MatchData.readInstanceFromStream(buf);
        // No bytes left over means the read consumed exactly what write produced.
        assertEquals(0, buf.readableBytes());
        assertEquals(Set.of(A, B), read.getPlayers());
        assertEquals(Set.of(D), read.getSpectators());
        assertEquals(C, read.getUUID());
        assertEquals("Bastogne", read.getMapName());
        assertEquals(SearchGame.DOMINATION, read.getGame());
        assertEquals(2, read.getMaxPlayerCount());
        assertEquals(1, read.getMatchSettings().getMaxSpectators());
        assertTrue(read.isAcceptingPlayers());

        // The copy owns its own settings and sets, so changing its spectator cap, spectators and
        // players leaves the original's values as they were.
        MatchData copy = match.copy();
        copy.getMatchSettings().setMaxSpectators(3);
        copy.addSpectators(Set.of(A));
        copy.removePlayer(A);
        assertEquals(1, match.getMatchSettings().getMaxSpectators());
        assertEquals(Set.of(D), match.getSpectators());
        assertEquals(Set.of(A, B), match.getPlayers());
    }

    @Test
    void fullSpectateAndSettingsRules() {
        MatchSettings settings = new MatchSettings();
        assertTrue(settings.isDefault());
        MatchData match = match(settings);
        assertTrue(match.isFull());
        // With the default settings, spectating is allowed while one spectator is already present.
        assertTrue(match.canSpectate());

        // A negative cap is clamped to zero, and with one spectator already present that closes
        // spectating.
        settings.setMaxSpectators(-3);
        assertEquals(0, settings.getMaxSpectators());
        assertFalse(match.canSpectate());
        settings.setMaxSpectators(5);
        settings.setAllowSpectators(false);
        assertFalse(match.canSpectate());
        // Toggling the team size limit lifts fullness even at two of two players, and these
        // changes make isDefault false until reset.
        settings.toggleTeamSizeLimit();
        assertFalse(match.isFull());
        assertFalse(settings.isDefault());
        settings.reset();
        assertTrue(settings.isDefault());
    }

    @Test
    void partyRoundTripsAndKeepsMembershipAndSecret() throws Exception {
        // Built with id C and host A; the host is not among getMembers but is among getPartyUUIDs.
        MatchParty party = new MatchParty(C, A);
        party.addMember(B);
        party.setSearching(true);
        party.setGame(SearchGame.FREE_FOR_ALL);
        ByteBuf buf = Unpooled.buffer();
        party.encode(buf);

        MatchParty read = MatchParty.readMatchParty(buf);
        assertEquals(0, buf.readableBytes());
        assertEquals(C, read.getId());
        assertEquals(A, read.getHost());
        assertEquals(Set.of(B), read.getMembers());
        assertEquals(party.getJoinSecret(), read.getJoinSecret());
        assertTrue(read.isSearching());
        assertEquals(SearchGame.FREE_FOR_ALL, read.getGame());

        assertTrue(read.isPresent(A) && read.isPresent(B) && !read.isPresent(D));
        assertTrue(read.isHost(A) && !read.isHost(B));
        assertEquals(Set.of(A, B), read.getPartyUUIDs());
        String secret = read.getJoinSecret();
        read.regenerateJoinSecret();
        assertNotEquals(secret, read.getJoinSecret());
        // Regeneration yields a different join secret that is again forty characters long.
        assertEquals(40, read.getJoinSecret().length());
    }
}
