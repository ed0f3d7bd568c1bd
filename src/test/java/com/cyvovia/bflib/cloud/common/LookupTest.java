/*
 * Checks the string lookups of three enums. An exact tag or id returns its constant, while a
 * string that matches no entry, such as "Chat", "DOM" or "WIN", gives null instead of throwing.
 */
package com.cyvovia.bflib.cloud.common;

import com.cyvovia.bflib.cloud.common.mm.SearchGame;
import com.cyvovia.bflib.cloud.common.mm.report.MatchResult;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LookupTest {

    @Test
    void knownIdsMapAndUnknownOnesGiveNull() {
        assertEquals(ReportType.BAD_CLAN, ReportType.fromTag("bad_clan"));
        assertNull(ReportType.fromTag("Chat"));
        assertEquals(SearchGame.TROUBLE_TOWN, SearchGame.fromId("ttt"));
        assertNull(SearchGame.fromId("DOM"));
        assertEquals(MatchResult.DRAW, MatchResult.fromId("draw"));
        assertNull(MatchResult.fromId("WIN"));
    }
}
