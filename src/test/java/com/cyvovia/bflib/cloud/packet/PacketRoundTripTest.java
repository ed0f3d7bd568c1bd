/*
 * Builds one instance of each of 96 packet classes, sends each through PacketRegistry.writePacket
 * and readPacket, and checks the result. The checks are that the same class comes back, that the
 * whole buffer is consumed, and that writing the result again yields the same bytes. Equality is
 * checked too, except for classes whose equals cannot match. The fixture helpers fill nested
 * values with non-default data, so every field takes part in the check. A second test checks that
 * unknown, truncated or junk input reads as null. It also checks that registering a class under an
 * identifier already in use throws.
 */
package com.cyvovia.bflib.cloud.packet;

import com.cyvovia.bflib.cloud.common.MatchData;
import com.cyvovia.bflib.cloud.common.MatchSettings;
import com.cyvovia.bflib.cloud.common.NotificationType;
import com.cyvovia.bflib.cloud.common.RequestType;
import com.cyvovia.bflib.cloud.common.ac.SuspiciousShot;
import com.cyvovia.bflib.cloud.common.ac.SuspiciousShotReason;
import com.cyvovia.bflib.cloud.common.item.CloudItemStack;
import com.cyvovia.bflib.cloud.common.mm.MatchJoinIntent;
import com.cyvovia.bflib.cloud.common.mm.MatchParty;
import com.cyvovia.bflib.cloud.common.mm.SearchGame;
import com.cyvovia.bflib.cloud.common.mm.SearchRegion;
import com.cyvovia.bflib.cloud.common.mm.report.MatchReportPlayer;
import com.cyvovia.bflib.cloud.common.mm.report.MatchResult;
import com.cyvovia.bflib.cloud.common.mm.report.MatchSummary;
import com.cyvovia.bflib.cloud.common.mm.report.OffensiveMatchReportData;
import com.cyvovia.bflib.cloud.common.news.NewsArticleSummary;
import com.cyvovia.bflib.cloud.common.player.PlayerDataContext;
import com.cyvovia.bflib.cloud.common.player.PlayerStatExtra;
import com.cyvovia.bflib.cloud.common.player.Punishment;
import com.cyvovia.bflib.cloud.common.player.PunishmentType;
import com.cyvovia.bflib.cloud.common.player.challenge.Challenge;
import com.cyvovia.bflib.cloud.common.player.status.OnlineStatus;
import com.cyvovia.bflib.cloud.common.player.status.PartyStatus;
import com.cyvovia.bflib.cloud.common.player.status.PublicPlayerStatus;
import com.cyvovia.bflib.cloud.common.profanity.Profanity;
import com.cyvovia.bflib.cloud.common.reward.ExpRewardType;
import com.cyvovia.bflib.cloud.common.reward.ItemRewardType;
import com.cyvovia.bflib.cloud.common.reward.RandomItemRewardType;
import com.cyvovia.bflib.cloud.common.reward.RewardType;
import com.cyvovia.bflib.cloud.connection.ConnectionStatus;
import com.cyvovia.bflib.cloud.packet.common.*;
import com.cyvovia.bflib.cloud.packet.common.clan.*;
import com.cyvovia.bflib.cloud.packet.common.discord.*;
import com.cyvovia.bflib.cloud.packet.common.friend.*;
import com.cyvovia.bflib.cloud.packet.common.inventory.*;
import com.cyvovia.bflib.cloud.packet.common.mm.*;
import com.cyvovia.bflib.cloud.packet.common.news.*;
import com.cyvovia.bflib.cloud.packet.common.party.*;
import com.cyvovia.bflib.cloud.packet.common.patreon.*;
import com.cyvovia.bflib.cloud.packet.common.profile.*;
import com.cyvovia.bflib.cloud.packet.common.requests.*;
import com.cyvovia.bflib.cloud.packet.common.server.*;
import com.cyvovia.bflib.cloud.packet.primitives.*;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.Pair;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.net.InetSocketAddress;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PacketRoundTripTest {

    // Sets and maps hold one element each, since their byte order follows hash iteration order.
    static final UUID A = new UUID(1, 2), B = new UUID(3, 4), C = new UUID(5, 6);
    /**
     * Shared payload for every byte-array field; its last entry is negative, so the round trip
     * covers a byte with the sign bit set.
     */
    static final byte[] BYTES = {1, 2, 3, -4};

    // These packets hold a byte array, or a type whose equals is identity, so only their bytes are compared.
    static final Set<Class<?>> IDENTITY_EQUALS = Set.of(EncryptionKeyExchangePacket.class, EncryptionReadyPacket.class,
            PacketClientUpdateStatus.class, PacketPunishPlayer.class, PacketDailyReward.class, PacketScreenshotResponse.class,
            PacketProfanity.class, PacketProfanitySync.class, PacketRequestedPlayerData.class, PacketRequestedCloudData.class,
            PacketRequestedClanData.class, PacketRequestedPlayerStatusSet.class, PacketPartyJoined.class, PacketServerGameStatus.class,
            PacketMMSchedulePlayer.class, PacketNewsImageResponse.class, PacketRequestedPlayerDataSet.class);

    /**
     * Sets the online status, party status, in-game flag and match summary, so the status codec
     * writes every part; it is used inside two different packets.
     */
    static PublicPlayerStatus status() {
        PublicPlayerStatus status = new PublicPlayerStatus();
        status.setOnlineStatus(OnlineStatus.ONLINE);
        status.setPartyStatus(PartyStatus.IN_PARTY);
        status.setInGame(true);
        status.setMatchSummary(SearchGame.OFFENSIVE, "Carentan", 6, 12);
        return status;
    }

    /**
     * A new stack is built on each call, so packets that use it share no instance; the sticker
     * makes the sticker data part of the encoding.
     */
    static CloudItemStack stack() {
        CloudItemStack stack = new CloudItemStack(A, 7, 0.25);
        stack.setSticker(1, 9);
        return stack;
    }

    /**
     * Sets every property through its setter, with single-element tag and exception lists, so each
     * Profanity field must survive serialization.
     */
    static Profanity profanity() {
        Profanity profanity = new Profanity();
        profanity.setId("p1");
        profanity.setMatch("foo|bar");
        profanity.setSeverity(3);
        profanity.setAllowPartial(false);
        profanity.setTags(List.of("slur"));
        profanity.setExceptions(List.of("*s"));
        profanity.setIgnoreStandalone(true);
        return profanity;
    }

    /**
     * Changes the match settings from their defaults and adds a spectator, so both the settings
     * and the spectator set are written.
     */
    static ObjectList<MatchData> matches() {
        MatchSettings settings = new MatchSettings();
        settings.setMaxSpectators(2);
        settings.toggleTeamSizeLimit();
        MatchData match = new MatchData(Set.of(A), C, "Bastogne", SearchGame.DOMINATION, 16, settings, true);
        match.addSpectators(Set.of(C));
        return ObjectArrayList.of(match);
    }

    /**
     * Adds a third member after construction and sets the searching flag and game, so the party's
     * mutable state is encoded as well as its constructor arguments.
     */
    static MatchParty party() {
        MatchParty party = new MatchParty(A, B);
        party.addMember(C);
        party.setSearching(true);
        party.setGame(SearchGame.GUN_GAME);
        return party;
    }

    /**
     * Returns one instance per packet class; the round-trip test counts the distinct classes, so
     * this list must change whenever a packet class is added or removed.
     */
    static List<IPacket> everyPacket() {
        // One context object is shared by the three packets that carry player data together with a
        // byte payload.
        PlayerDataContext context = new PlayerDataContext(true, PlayerDataContext.PlayerDataContextType.SERVER_REQUEST);
        // Holds one instance of each of the three reward types, so the reward list must encode and
        // decode each subtype.
        ObjectList<RewardType> rewards = ObjectArrayList.of(new ExpRewardType(50), new ItemRewardType(7), new RandomItemRewardType());
        ObjectList<CloudItemStack> stacks = ObjectArrayList.of(stack(), new CloudItemStack(B, 3, 0.9));
        Object2IntOpenHashMap<String> extraStats = new Object2IntOpenHashMap<>(Map.of("flags", 2));
        MatchReportPlayer reportPlayer = new MatchReportPlayer(A, "axis", MatchResult.WIN, 1, 10, 2, 3, 900, extraStats);
        // One constructor argument is null, and this summary's packet is compared by equals, so
        // the codec must carry that absent value and restore it as null.
        MatchSummary summary = new MatchSummary(A, SearchGame.OFFENSIVE, "Bastogne", "night", 1234L, 600, "axis", null, MatchResult.LOSS, 2, 5, 6, 1, 300);
        // Fixed millisecond dates keep the encoded bytes the same on every run.
        Punishment punishment = new Punishment(A, new Date(1000), new Date(2000), "spam", PunishmentType.MUTE, B, true, false);
        return List.of(
                new ClientLoginPacket("token", 25565), new ClientHeartBeatPacket(), new ClientLogoutPacket(), new CloudHeartBeatPacket(),
                new CloudDisconnectedPacket("bye"), new CloudConnectionStatusPacket(ConnectionStatus.CONNECTED),
                new EncryptionKeyExchangePacket(BYTES), new EncryptionReadyPacket(),
                new PacketClientRequest(ObjectArrayList.of(Map.entry(A, EnumSet.of(RequestType.PLAYER_DATA, RequestType.PLAYER_STATUS)))),
                new PacketClientUpdateStatus(A, status()), new PacketPunishPlayer(A, punishment),
                new PacketNotificationFromCloud(NotificationType.CLAN_INVITES, "hi"), new PacketClientSound("bf:ding"),
                new PacketTriggerNewRank(4), new PacketClientMessagePopup("Title", "Message"), new PacketDailyReward(rewards),
                new PacketScreenshotRequest(A), new PacketScreenshotResponse(A, BYTES), new PacketClientState(2, "menu"),
                new PacketInventoryItemAdded(stack()), new PacketInventoryItemDeleteRequest(A), new PacketInventoryItemRemoved(B),
                new PacketInventorySetItemDefault(C), new PacketInventoryOpenCase(A), new PacketInventoryCaseResults(stacks),
                new PacketInventoryActivateItem(B), new PacketInventoryItemStickerAdd(A, B, 2), new PacketInventoryItemStickerRemove(A, 3),
                new PacketInventoryItemShowcase(A, true),
                new PacketRequestedPlayerData(A, context, BYTES), new PacketRequestedPlayerDataSet(Map.of(A, Pair.of(context, BYTES))),
                new PacketRequestedInventory(2, stacks), new PacketRequestedInventoryMinimal(A, stacks),
                new PacketRequestedFriends(new ObjectOpenHashSet<>(Set.of(A))), new PacketRequestedCloudData(matches()),
                new PacketRequestedItemDefault(new ObjectOpenHashSet<>(Set.of(C))), new PacketRequestedItemShowcase(new ObjectOpenHashSet<>(Set.of(A))),
                new PacketRequestedClanData(A, BYTES), new PacketRequestedChallenges(ObjectArrayList.of(new Challenge(3, 5), new Challenge(5, 5))),
                new PacketRequestedPlayerStatusSet(Map.of(A, status())), new PacketRequestedRecentMatches(A, ObjectArrayList.of(summary)),
                new PacketPartyCreate(), new PacketPartyEditSettings(SearchGame.INFECT, SearchRegion.ALL), new PacketPartyLeave(),
                new PacketPartyInvite(A), new PacketPartyJoin(A, "secret"), new PacketPartyJoined(party()), new PacketPartyKick(B),
                new PacketFriendRequest(A), new PacketFriendRequestAccept(B), new PacketFriendRemove(C), new PacketFriendJoinGame(A),
                new PacketFriendSpectateGame(B), new PacketCheckPrestige(), new PacketSkipBootcamp(),
                new PacketMMJoinServer(A, new InetSocketAddress("127.0.0.1", 25566)), new PacketMMSearch(SearchGame.FREE_FOR_ALL, SearchRegion.ALL),
                new PacketMMSearchCloudCanceled("timeout"), new PacketMMSearchHostCanceled(),
                new PacketMMMatchReport(A, SearchGame.OFFENSIVE, "Bastogne", "night", 600, true, "axis", 1, 2, 3, 4,
                        ObjectArrayList.of(reportPlayer), new OffensiveMatchReportData(5, 3)),
                new PacketMMSchedulePlayer(A, B, MatchJoinIntent.SPECTATING, C, context, BYTES), new PacketMMPlayerLeft(A, B),
                new PacketMMPlayerSuspicious(A, "aim", List.of(new SuspiciousShot(SuspiciousShotReason.FIRE_RATE, "fast", "m1", 5L, 6L))),
                new PacketMMPlayerAimVerdict(A, "clean"), new PacketMMMapRating(A, "Bastogne", 4),
                new PacketMMChatReport(A, B, C, "name", "msg", ObjectArrayList.of("before", "after"), "match"),
                new PacketDiscordLinkRequest(), new PacketDiscordLinkResponse("code"), new PacketDiscordUnlinkRequest(),
                new PacketDiscordVCPlayers(new ObjectOpenHashSet<>(Set.of(C))),
                new PacketNewsListRequest(), new PacketNewsListResponse(List.of(new NewsArticleSummary(1L, "t", "a", 2L, "s"))),
                new PacketNewsImageRequest(3L), new PacketNewsImageResponse(3L, BYTES), new PacketNewsArticleRequest(4L),
                new PacketNewsArticleResponse(4L, "body"),
                new PacketPatreonLinkRequest(), new PacketPatreonLinkResponse("code"), new PacketPatreonUnlinkRequest(),
                new PacketPlayerDataIncreaseValue(new PlayerStatExtra(2), A, "kills", 3),
                new PacketPlayerDataIncreaseValueBatch(List.of(new PacketPlayerDataIncreaseValueBatch.Entry(new PlayerStatExtra(-1), A, "exp", 40))),
                new PacketPlayerRandomDrop(A, stack()), new PacketServerGameStatus(matches()), new PacketServerNotification("restart"),
                new PacketKickedPlayer(A, "afk"), new PacketPlayerDataSetValue(new PlayerStatExtra(1), B, "deaths", 9),
                new PacketProfanity(A, profanity(), "a foo"), new PacketChatMessageFromCloud("hello"),
                new PacketFeatureFlags(Map.of("a", false)), new PacketProfanitySync(ObjectArrayList.of(profanity())),
                new PacketClanCreate("clan"), new PacketClanDelete(), new PacketClanInvite(A), new PacketClanResponse(A, true),
                new PacketClanKick(B), new PacketClanLeave());
    }

    /**
     * Writes into a fresh unpooled buffer and copies its readable bytes, which include whatever
     * header writePacket puts before the packet body.
     */
    static byte[] write(IPacket packet) throws Exception {
        ByteBuf buf = Unpooled.buffer();
        PacketRegistry.writePacket(packet, buf);
        return ByteBufUtil.getBytes(buf);
    }

    @Test
    void everyRegisteredPacketRoundTrips() throws Exception {
        List<IPacket> packets = everyPacket();
        // Counts distinct classes rather than list entries, so two instances of the same class
        // cannot hide a packet missing from the list.
        assertEquals(96, packets.stream().map(Object::getClass).distinct().count());
        for (IPacket packet : packets) {
            byte[] bytes = write(packet);
            ByteBuf buf = Unpooled.wrappedBuffer(bytes);
            // readPacket signals failure by returning null, so the following assertNotNull reports
            // the packet's name instead of failing later on a null.
            IPacket read = PacketRegistry.readPacket(buf);
            String name = packet.getClass().getSimpleName();
            assertNotNull(read, name);
            assertEquals(packet.getClass(), read.getClass(), name);
            // No leftover bytes means the reader consumed exactly what the writer produced,
            // neither more nor less.
            assertEquals(0, buf.readableBytes(), name);
            // Comparing the re-encoded bytes works for every packet, including those listed in
            // IDENTITY_EQUALS, whose objects cannot be compared with equals.
            assertArrayEquals(bytes, write(read), name);
            if (!IDENTITY_EQUALS.contains(packet.getClass())) {
                assertEquals(packet, read, name);
            }
        }
    }

    /**
     * Its identifier is never registered, so writing it works but reading it back finds no reader;
     * PacketDispatchTest also uses it as a packet with no handler.
     */
    record UnregisteredPacket() implements IPacket {
        @Override
        public void writePacketToBuffer(ByteBuf buffer) {
        }

        @Override
        public PacketIdentifier getPacketIdentifier() {
            return new PacketIdentifier("UnregisteredPacket");
        }
    }

    @Test
    void unknownOrBrokenDataReadsAsNullAndTakenHashesThrow() throws Exception {
        // Writing the unregistered packet does not fail, but reading those bytes back gives null
        // instead of an exception.
        assertNull(PacketRegistry.readPacket(Unpooled.wrappedBuffer(write(new UnregisteredPacket()))));
        byte[] login = write(new ClientLoginPacket("token", 1));
        // Drops the last two bytes of a valid login packet, so the body is cut short; the read
        // returns null rather than throwing.
        assertNull(PacketRegistry.readPacket(Unpooled.wrappedBuffer(login, 0, login.length - 2)));
        // Two arbitrary bytes are too short to form any registered packet and also read as null.
        assertNull(PacketRegistry.readPacket(Unpooled.wrappedBuffer(new byte[]{1, 2})));
        // ClientLoginPacket.ID is already taken, so registering another class under it throws
        // IllegalStateException instead of replacing the existing reader.
        assertThrows(IllegalStateException.class,
                () -> PacketRegistry.registerPacket(ClientLoginPacket.ID, UnregisteredPacket.class, buf -> new UnregisteredPacket()));
    }
}
