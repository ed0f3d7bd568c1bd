/*
 * Tests player data end to end: serialisation under each request context, the rank and prestige
 * rules from experience, playtime conversion, boosters, challenges, punishments and achievement
 * registration. Every transfer writes a fully filled record, reads it into a fresh object and
 * writes that again. Any field that read and write handle differently therefore shows up as a byte
 * mismatch.
 */
package com.cyvovia.bflib.cloud.common.player;

import com.cyvovia.bflib.cloud.common.CloudRegistry;
import com.cyvovia.bflib.cloud.common.TestPlayerData;
import com.cyvovia.bflib.cloud.common.mm.MatchParty;
import com.cyvovia.bflib.cloud.common.player.PlayerDataContext.PlayerDataContextType;
import com.cyvovia.bflib.cloud.common.player.achievement.CloudAchievement;
import com.cyvovia.bflib.cloud.common.player.achievement.CloudAchievements;
import com.cyvovia.bflib.cloud.common.player.challenge.Challenge;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PlayerDataTest {

    static final UUID PLAYER = new UUID(1, 1), CLAN = new UUID(2, 2), ISSUER = new UUID(3, 3);

    /**
     * Gives each numeric stat a distinct value, so swapping two fields between read and write
     * would change the bytes. The party, group and a punishment fill the optional blocks.
     */
    static TestPlayerData filled() {
        TestPlayerData data = new TestPlayerData(PLAYER);
        data.setUsername("Soldier");
        data.setExp(8001);
        data.setTrophies(2);
        data.setPrestigeLevel(3);
        data.setMatchKarma(4);
        data.setTotalGames(5);
        data.setTimePlayed(5400);
        data.setCompletedBootcamp(true);
        data.setKills(6);
        data.setAssists(7);
        data.setDeaths(8);
        data.setBackStabs(9);
        data.setCasesOpened(10);
        data.setKillStreak(11);
        data.setDeathStreak(12);
        data.setInfectedRoundsWon(13);
        data.setInfectedMatchesWon(14);
        data.setBotKills(15);
        data.setInfectedKills(16);
        data.setVehicleKills(17);
        data.setHeadShots(18);
        data.setFirstBloods(19);
        data.setFireKills(20);
        data.setNoScopes(21);
        data.setClanId(CLAN);
        data.addAchievement(20);
        data.setClassExp(2, 300);
        data.setGroup(new PlayerGroup("admin"));
        data.setParty(new MatchParty(PLAYER, CLAN));
        data.addPunishment(new Punishment(ISSUER, new Date(1000), new Date(2000), "spam", PunishmentType.MUTE, ISSUER, false, true));
        return data;
    }

    static byte[] write(TestPlayerData data, PlayerDataContext context) throws Exception {
        ByteBuf buf = Unpooled.buffer();
        data.write(context, buf);
        return ByteBufUtil.getBytes(buf);
    }

    static TestPlayerData transfer(PlayerDataContext context) throws Exception {
        byte[] bytes = write(filled(), context);
        TestPlayerData read = new TestPlayerData(PLAYER);
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        read.read(context, buf);
        // Every byte must be consumed, and re-encoding must reproduce the original bytes exactly.
        assertEquals(0, buf.readableBytes());
        assertArrayEquals(bytes, write(read, context));
        assertEquals("Soldier", read.getUsername());
        assertEquals(CLAN, read.getClanId());
        assertEquals("admin", read.getGroup().orElseThrow().name());
        return read;
    }

    @Test
    void playerDataSurvivesTransferWithTheBlocksEachContextGets() throws Exception {
        // With true and PLAYER_REQUEST, the party and punishments come through, but the issuer
        // reads as Punishment.REDACTED_UUID.
        TestPlayerData self = transfer(new PlayerDataContext(true, PlayerDataContextType.PLAYER_REQUEST));
        assertTrue(self.getParty().isPresent());
        assertEquals(Punishment.REDACTED_UUID, self.getPunishments().iterator().next().getIssuer());

        // A server request drops the party but keeps the real issuer.
        TestPlayerData server = transfer(new PlayerDataContext(false, PlayerDataContextType.SERVER_REQUEST));
        assertTrue(server.getParty().isEmpty());
        assertEquals(ISSUER, server.getPunishments().iterator().next().getIssuer());

        // A player request with false drops both the party and all punishments.
        TestPlayerData other = transfer(new PlayerDataContext(false, PlayerDataContextType.PLAYER_REQUEST));
        assertTrue(other.getParty().isEmpty());
        assertTrue(other.getPunishments().isEmpty());
    }

    @Test
    void rankAndProgressFollowTheExpTable() {
        TestPlayerData data = new TestPlayerData(PLAYER);
        data.setExp(8001);
        // 8001 exp is Corporal. That rank starts at 6001 exp and needs 4000 more, so (8001 - 6001)
        // / 4000 gives a progress of 0.5.
        assertEquals(PlayerRank.CORPORAL, data.getRank());
        assertEquals(0.5F, PlayerRank.getProgressRequiredForNextRank(PlayerRank.CORPORAL, 8001));
        assertEquals(4000, PlayerRank.getExpRequiredForNextRank(PlayerRank.CORPORAL));
        // General, the top rank, has nothing further to reach, so it needs 0.
        assertEquals(0, PlayerRank.getExpRequiredForNextRank(PlayerRank.GENERAL));
        assertEquals(6001, PlayerRank.getTotalRequiredEXPForRank(PlayerRank.CORPORAL));

        // Boundaries are inclusive at the top: 1 to 1000 is Private, 1001 starts the next rank,
        // 253001 is General, and negative values fall back to Recruit.
        assertEquals(PlayerRank.RECRUIT, PlayerRank.getRankFromEXP(0));
        assertEquals(PlayerRank.PRIVATE, PlayerRank.getRankFromEXP(1));
        assertEquals(PlayerRank.PRIVATE, PlayerRank.getRankFromEXP(500));
        assertEquals(PlayerRank.PRIVATE, PlayerRank.getRankFromEXP(1000));
        assertEquals(PlayerRank.PRIVATE_SECOND_CLASS, PlayerRank.getRankFromEXP(1001));
        assertEquals(PlayerRank.LIEUTENANT_GENERAL, PlayerRank.getRankFromEXP(253000));
        assertEquals(PlayerRank.GENERAL, PlayerRank.getRankFromEXP(253001));
        assertEquals(PlayerRank.RECRUIT, PlayerRank.getRankFromEXP(-5));

        // 8001 exp cannot prestige, 253001 exp at one below MAX_PRESTIGE_LEVEL can, and stepping
        // up to the maximum blocks it again.
        assertFalse(data.canPrestige());
        data.setExp(253001);
        data.setPrestigeLevel(AbstractPlayerCloudData.MAX_PRESTIGE_LEVEL - 1);
        assertTrue(data.canPrestige());
        data.incrementPrestigeLevel();
        assertFalse(data.canPrestige());
    }

    @Test
    void playtimeBoostersChallengesAndPunishments() {
        TestPlayerData data = new TestPlayerData(PLAYER);
        data.setTimePlayed(5400);
        // 5400 seconds are 1.5 hours or 90 minutes; 5580 seconds are 1.55 hours, reported as 1.6.
        assertEquals(1.5, data.getHoursPlayed());
        assertEquals(90.0, data.getMinutesPlayed());
        data.setTimePlayed(5580);
        assertEquals(1.6, data.getHoursPlayed());

        data.addBooster(new Booster(BoosterType.EXP, 30, 2));
        // The second booster began 31 minutes ago and lasts 30, so only the first counts as
        // active.
        data.addBooster(new Booster(BoosterType.EXP, 30, 2, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31)));
        assertEquals(1, data.getActiveBoosters().size());

        // A challenge at 2 of 5 is incomplete; one at 5 of 5 is complete and excluded.
        data.addChallenge(new Challenge(2, 5));
        data.addChallenge(new Challenge(5, 5));
        assertEquals(List.of(new Challenge(2, 5)), data.getIncompleteChallenges());

        data.addPunishment(new Punishment(1, TimeUnit.HOURS, "active", PunishmentType.BAN, ISSUER));
        data.addPunishment(new Punishment(-1, TimeUnit.HOURS, "expired", PunishmentType.BAN, ISSUER));
        Punishment closed = new Punishment(1, TimeUnit.HOURS, "closed", PunishmentType.MUTE, ISSUER, true);
        closed.close();
        data.addPunishment(closed);
        // Both bans count toward the total, but the ban of -1 hours has already expired and the
        // closed mute is not active, which leaves one active punishment.
        assertEquals(2, data.getPunishmentCount(PunishmentType.BAN));
        assertEquals(1, data.getActivePunishmentCount(PunishmentType.BAN));
        assertTrue(data.hasActivePunishment(PunishmentType.BAN));
        assertFalse(data.hasActivePunishment(PunishmentType.MUTE));
        assertEquals(1, data.getActivePunishments().size());
    }

    @Test
    void everyCatalogueAchievementIsRegisteredAndUnknownIdsAreDropped() throws Exception {
        CloudRegistry registry = new CloudRegistry();
        CloudAchievements.registerAchievements(registry);
        int count = 0;
        // Reads every public CloudAchievement field by reflection. field.get(null) works because
        // the fields are static, and each achievement must be registered under its own id.
        for (Field field : CloudAchievements.class.getFields()) {
            CloudAchievement achievement = (CloudAchievement) field.get(null);
            assertSame(achievement, registry.getAchievement(achievement.getId()), field.getName());
            count++;
        }
        // 72 catalogue fields, while id 5 is not registered.
        assertEquals(72, count);
        assertNull(registry.getAchievement(5));

        TestPlayerData data = new TestPlayerData(PLAYER);
        // The unregistered id 5 is dropped, while 0 and 505 are kept.
        data.addAchievements(registry, Set.of(0, 5, 505));
        assertEquals(Set.of(0, 505), data.getAchievements());
        assertTrue(data.hasAchievement(CloudAchievements.ACH_USER_STREAK_100));
    }
}
