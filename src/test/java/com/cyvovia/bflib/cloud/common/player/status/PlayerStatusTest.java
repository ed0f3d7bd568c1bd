/*
 * Checks how InternalPlayerStatus is turned into the PublicPlayerStatus that others see. The
 * internal form holds a server UUID and full MatchData, and toPublic replaces these with an
 * in-game flag and a match summary. The second test encodes a public status and decodes it twice:
 * once through the ByteBuf constructor and once through decode on an instance that is already
 * filled.
 */
package com.cyvovia.bflib.cloud.common.player.status;

import com.cyvovia.bflib.cloud.common.MatchData;
import com.cyvovia.bflib.cloud.common.MatchSettings;
import com.cyvovia.bflib.cloud.common.mm.SearchGame;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PlayerStatusTest {

    @Test
    void thePublicFormCarriesFlagsAndTheMatchSummaryButNoServer() {
        InternalPlayerStatus internal = new InternalPlayerStatus();
        internal.setOnlineStatus(OnlineStatus.ONLINE);
        internal.setPartyStatus(PartyStatus.IN_PARTY);
        internal.setServerOn(new UUID(1, 1));
        internal.setSpectating(true);
        // The server UUID shows up only as isInGame being true, and with no match data set
        // hasMatchInfo is false.
        PublicPlayerStatus noMatch = internal.toPublic();
        assertEquals(OnlineStatus.ONLINE, noMatch.getOnlineStatus());
        assertEquals(PartyStatus.IN_PARTY, noMatch.getPartyStatus());
        assertTrue(noMatch.isInGame() && noMatch.isSpectating());
        assertFalse(noMatch.hasMatchInfo());

        internal.setMatchData(new MatchData(Set.of(new UUID(2, 2)), new UUID(3, 3), "Bastogne", SearchGame.OFFENSIVE, 12, new MatchSettings(), true));
        // Clearing the server makes isInGame false even though match data is present, so the
        // in-game flag follows the server, not the match.
        internal.setServerOn(null);
        PublicPlayerStatus withMatch = internal.toPublic();
        assertFalse(withMatch.isInGame());
        assertEquals(SearchGame.OFFENSIVE, withMatch.getMatchGame());
        assertEquals("Bastogne", withMatch.getMatchMapName());
        // The count of 1 matches the single UUID in the set given to MatchData, and 12 is its
        // maximum.
        assertEquals(1, withMatch.getMatchPlayerCount());
        assertEquals(12, withMatch.getMatchMaxPlayerCount());
    }

    @Test
    void publicStatusRoundTripsAndDecodingWithoutAMatchClearsTheOldOne() throws Exception {
        PublicPlayerStatus status = new PublicPlayerStatus();
        status.setOnlineStatus(OnlineStatus.ONLINE);
        status.setPartyStatus(PartyStatus.IN_PARTY);
        status.setInGame(true);
        status.setMatchSummary(SearchGame.INFECT, "Carentan", 4, 10);
        ByteBuf buf = Unpooled.buffer();
        status.encode(buf);
        PublicPlayerStatus read = new PublicPlayerStatus(buf);
        // Equal toString output compares the whole state at once, beyond the getters asserted
        // next.
        assertEquals(status.toString(), read.toString());
        assertEquals(PartyStatus.IN_PARTY, read.getPartyStatus());
        assertEquals(4, read.getMatchPlayerCount());
        assertEquals(10, read.getMatchMaxPlayerCount());

        // The reader has already passed the first record, so this blank status is decoded into the
        // filled instance; the checks show that decode resets the old match fields rather than
        // keeping them.
        new PublicPlayerStatus().encode(buf);
        read.decode(buf);
        assertFalse(read.hasMatchInfo());
        assertNull(read.getMatchMapName());
        assertEquals(0, read.getMatchPlayerCount());
    }
}
