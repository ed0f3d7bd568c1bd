/*
 * Round-trips match reports and summaries through a buffer, and checks the kill/death ratio of
 * summaries.
 */
package com.cyvovia.bflib.cloud.common.mm.report;

import com.cyvovia.bflib.cloud.common.mm.SearchGame;
import com.cyvovia.bflib.cloud.packet.common.mm.PacketMMMatchReport;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MatchReportTest {

    static final UUID MATCH = new UUID(1, 1), PLAYER = new UUID(2, 2);

    @Test
    void reportsRoundTripWithEachDataTypeOrNoneAndUnknownTypesReadAsNull() throws Exception {
        // The second player has a null team and no extra stats, covering the empty cases of the
        // encoding.
        ObjectList<MatchReportPlayer> players = ObjectArrayList.of(
                new MatchReportPlayer(PLAYER, "axis", MatchResult.WIN, 1, 12, 3, 4, 1500, new Object2IntOpenHashMap<>(Map.of("captures", 2))),
                new MatchReportPlayer(MATCH, null, MatchResult.DRAW, 2, 0, 0, 0, 0, new Object2IntOpenHashMap<>()));
        // Each report data type is tried, plus null, with the winning team also null in that case.
        // Each report must come back equal, with no bytes left over.
        for (IMatchReportData data : Arrays.asList(new DominationMatchReportData(200), new FreeForAllMatchReportData(30),
                new OffensiveMatchReportData(5, 3), null)) {
            PacketMMMatchReport report = new PacketMMMatchReport(MATCH, SearchGame.OFFENSIVE, "Bastogne", "night", 900, true,
                    data == null ? null : "axis", 1, 2, 3, 4, players, data);
            ByteBuf buf = Unpooled.buffer();
            report.writePacketToBuffer(buf);
            assertEquals(report, new PacketMMMatchReport(buf));
            assertEquals(0, buf.readableBytes());
        }
        // A buffer starting with the unknown value 12345 reads back as null rather than failing.
        assertNull(MatchReportDataRegistry.readMatchReportData(Unpooled.buffer().writeInt(12345).writeInt(1)));
    }

    @Test
    void summariesRoundTripAsAListAndGiveKillDeathRatios() throws Exception {
        MatchSummary won = new MatchSummary(MATCH, SearchGame.DOMINATION, "Bastogne", "day", 1000L, 600, "axis", "axis", MatchResult.WIN, 1, 9, 4, 2, 800);
        MatchSummary drawn = new MatchSummary(PLAYER, SearchGame.FREE_FOR_ALL, "Carentan", "night", 2000L, 300, null, null, MatchResult.DRAW, 3, 7, 0, 0, 100);
        ByteBuf buf = Unpooled.buffer();
        MatchSummary.writeList(buf, ObjectArrayList.of(won, drawn));
        assertEquals(ObjectArrayList.of(won, drawn), MatchSummary.readList(buf));

        // 9 kills over 4 deaths give 2.25. With zero deaths the ratio is the kill count, 7.0, and
        // with no kills and no deaths it is 0.
        assertEquals(2.25F, won.killDeathRatio());
        assertEquals(7.0F, drawn.killDeathRatio());
        assertEquals(0.0F, new MatchSummary(MATCH, SearchGame.BOOT, "m", "e", 0L, 0, null, null, MatchResult.LOSS, 0, 0, 0, 0, 0).killDeathRatio());
    }
}
