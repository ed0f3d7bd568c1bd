/*
 * Keeps the tables that turn packets into bytes and back, and that route decoded packets to their
 * handlers. writePacket puts the integer hash of a packet's identifier in front of its body.
 * readPacket reads that hash back, finds the matching factory and lets it build the packet from
 * the remaining bytes, returning null on any failure. processPacket finds the handler registered
 * for the packet's exact class, checks the connection type and the connection class, and then
 * calls the handler. All state lives in three static maps and a logging flag, which the static
 * initializer fills when the class is first used.
 */
package com.cyvovia.bflib.cloud.packet;

import com.cyvovia.bflib.cloud.common.ConnectionType;
import com.cyvovia.bflib.cloud.common.player.AbstractPlayerCloudData;
import com.cyvovia.bflib.cloud.connection.Connection;
import com.cyvovia.bflib.cloud.packet.common.PacketChatMessageFromCloud;
import com.cyvovia.bflib.cloud.packet.common.PacketClientMessagePopup;
import com.cyvovia.bflib.cloud.packet.common.PacketClientRequest;
import com.cyvovia.bflib.cloud.packet.common.PacketClientSound;
import com.cyvovia.bflib.cloud.packet.common.PacketClientState;
import com.cyvovia.bflib.cloud.packet.common.PacketClientUpdateStatus;
import com.cyvovia.bflib.cloud.packet.common.PacketDailyReward;
import com.cyvovia.bflib.cloud.packet.common.PacketFeatureFlags;
import com.cyvovia.bflib.cloud.packet.common.PacketKickedPlayer;
import com.cyvovia.bflib.cloud.packet.common.PacketNotificationFromCloud;
import com.cyvovia.bflib.cloud.packet.common.PacketPlayerRandomDrop;
import com.cyvovia.bflib.cloud.packet.common.PacketProfanity;
import com.cyvovia.bflib.cloud.packet.common.PacketProfanitySync;
import com.cyvovia.bflib.cloud.packet.common.PacketPunishPlayer;
import com.cyvovia.bflib.cloud.packet.common.PacketScreenshotRequest;
import com.cyvovia.bflib.cloud.packet.common.PacketScreenshotResponse;
import com.cyvovia.bflib.cloud.packet.common.PacketTriggerNewRank;
import com.cyvovia.bflib.cloud.packet.common.clan.PacketClanCreate;
import com.cyvovia.bflib.cloud.packet.common.clan.PacketClanDelete;
import com.cyvovia.bflib.cloud.packet.common.clan.PacketClanInvite;
import com.cyvovia.bflib.cloud.packet.common.clan.PacketClanKick;
import com.cyvovia.bflib.cloud.packet.common.clan.PacketClanLeave;
import com.cyvovia.bflib.cloud.packet.common.clan.PacketClanResponse;
import com.cyvovia.bflib.cloud.packet.common.discord.PacketDiscordLinkRequest;
import com.cyvovia.bflib.cloud.packet.common.discord.PacketDiscordLinkResponse;
import com.cyvovia.bflib.cloud.packet.common.discord.PacketDiscordUnlinkRequest;
import com.cyvovia.bflib.cloud.packet.common.discord.PacketDiscordVCPlayers;
import com.cyvovia.bflib.cloud.packet.common.friend.PacketFriendJoinGame;
import com.cyvovia.bflib.cloud.packet.common.friend.PacketFriendRemove;
import com.cyvovia.bflib.cloud.packet.common.friend.PacketFriendRequest;
import com.cyvovia.bflib.cloud.packet.common.friend.PacketFriendRequestAccept;
import com.cyvovia.bflib.cloud.packet.common.friend.PacketFriendSpectateGame;
import com.cyvovia.bflib.cloud.packet.common.inventory.PacketInventoryActivateItem;
import com.cyvovia.bflib.cloud.packet.common.inventory.PacketInventoryCaseResults;
import com.cyvovia.bflib.cloud.packet.common.inventory.PacketInventoryItemAdded;
import com.cyvovia.bflib.cloud.packet.common.inventory.PacketInventoryItemDeleteRequest;
import com.cyvovia.bflib.cloud.packet.common.inventory.PacketInventoryItemRemoved;
import com.cyvovia.bflib.cloud.packet.common.inventory.PacketInventoryItemShowcase;
import com.cyvovia.bflib.cloud.packet.common.inventory.PacketInventoryItemStickerAdd;
import com.cyvovia.bflib.cloud.packet.common.inventory.PacketInventoryItemStickerRemove;
import com.cyvovia.bflib.cloud.packet.common.inventory.PacketInventoryOpenCase;
import com.cyvovia.bflib.cloud.packet.common.inventory.PacketInventorySetItemDefault;
import com.cyvovia.bflib.cloud.packet.common.mm.PacketMMChatReport;
import com.cyvovia.bflib.cloud.packet.common.mm.PacketMMJoinServer;
import com.cyvovia.bflib.cloud.packet.common.mm.PacketMMMapRating;
import com.cyvovia.bflib.cloud.packet.common.mm.PacketMMMatchReport;
import com.cyvovia.bflib.cloud.packet.common.mm.PacketMMPlayerAimVerdict;
import com.cyvovia.bflib.cloud.packet.common.mm.PacketMMPlayerLeft;
import com.cyvovia.bflib.cloud.packet.common.mm.PacketMMPlayerSuspicious;
import com.cyvovia.bflib.cloud.packet.common.mm.PacketMMSchedulePlayer;
import com.cyvovia.bflib.cloud.packet.common.mm.PacketMMSearch;
import com.cyvovia.bflib.cloud.packet.common.mm.PacketMMSearchCloudCanceled;
import com.cyvovia.bflib.cloud.packet.common.mm.PacketMMSearchHostCanceled;
import com.cyvovia.bflib.cloud.packet.common.news.PacketNewsArticleRequest;
import com.cyvovia.bflib.cloud.packet.common.news.PacketNewsArticleResponse;
import com.cyvovia.bflib.cloud.packet.common.news.PacketNewsImageRequest;
import com.cyvovia.bflib.cloud.packet.common.news.PacketNewsImageResponse;
import com.cyvovia.bflib.cloud.packet.common.news.PacketNewsListRequest;
import com.cyvovia.bflib.cloud.packet.common.news.PacketNewsListResponse;
import com.cyvovia.bflib.cloud.packet.common.party.PacketPartyCreate;
import com.cyvovia.bflib.cloud.packet.common.party.PacketPartyEditSettings;
import com.cyvovia.bflib.cloud.packet.common.party.PacketPartyInvite;
import com.cyvovia.bflib.cloud.packet.common.party.PacketPartyJoin;
import com.cyvovia.bflib.cloud.packet.common.party.PacketPartyJoined;
import com.cyvovia.bflib.cloud.packet.common.party.PacketPartyKick;
import com.cyvovia.bflib.cloud.packet.common.party.PacketPartyLeave;
import com.cyvovia.bflib.cloud.packet.common.patreon.PacketPatreonLinkRequest;
import com.cyvovia.bflib.cloud.packet.common.patreon.PacketPatreonLinkResponse;
import com.cyvovia.bflib.cloud.packet.common.patreon.PacketPatreonUnlinkRequest;
import com.cyvovia.bflib.cloud.packet.common.profile.PacketCheckPrestige;
import com.cyvovia.bflib.cloud.packet.common.profile.PacketSkipBootcamp;
import com.cyvovia.bflib.cloud.packet.common.requests.PacketRequestedChallenges;
import com.cyvovia.bflib.cloud.packet.common.requests.PacketRequestedClanData;
import com.cyvovia.bflib.cloud.packet.common.requests.PacketRequestedCloudData;
import com.cyvovia.bflib.cloud.packet.common.requests.PacketRequestedFriends;
import com.cyvovia.bflib.cloud.packet.common.requests.PacketRequestedInventory;
import com.cyvovia.bflib.cloud.packet.common.requests.PacketRequestedInventoryMinimal;
import com.cyvovia.bflib.cloud.packet.common.requests.PacketRequestedItemDefault;
import com.cyvovia.bflib.cloud.packet.common.requests.PacketRequestedItemShowcase;
import com.cyvovia.bflib.cloud.packet.common.requests.PacketRequestedPlayerData;
import com.cyvovia.bflib.cloud.packet.common.requests.PacketRequestedPlayerDataSet;
import com.cyvovia.bflib.cloud.packet.common.requests.PacketRequestedPlayerStatusSet;
import com.cyvovia.bflib.cloud.packet.common.requests.PacketRequestedRecentMatches;
import com.cyvovia.bflib.cloud.packet.common.server.PacketPlayerDataIncreaseValue;
import com.cyvovia.bflib.cloud.packet.common.server.PacketPlayerDataIncreaseValueBatch;
import com.cyvovia.bflib.cloud.packet.common.server.PacketPlayerDataSetValue;
import com.cyvovia.bflib.cloud.packet.common.server.PacketServerGameStatus;
import com.cyvovia.bflib.cloud.packet.common.server.PacketServerNotification;
import com.cyvovia.bflib.cloud.packet.primitives.ClientHeartBeatPacket;
import com.cyvovia.bflib.cloud.packet.primitives.ClientLoginPacket;
import com.cyvovia.bflib.cloud.packet.primitives.ClientLogoutPacket;
import com.cyvovia.bflib.cloud.packet.primitives.CloudConnectionStatusPacket;
import com.cyvovia.bflib.cloud.packet.primitives.CloudDisconnectedPacket;
import com.cyvovia.bflib.cloud.packet.primitives.CloudHeartBeatPacket;
import com.cyvovia.bflib.cloud.packet.primitives.EncryptionKeyExchangePacket;
import com.cyvovia.bflib.cloud.packet.primitives.EncryptionReadyPacket;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Every member is static. The first touch of any member runs the static field initializers and
 * then the static block, so the built-in packets are registered before any read, write or dispatch
 * can happen.
 */
@SuppressWarnings({"rawtypes", "unused", "RedundantSuppression"})
public final class PacketRegistry {

  // Whether packet read failures are logged.
  private static boolean logErrors = true;

  // Only readPacket checks this flag. Write failures and registration collisions are logged either
  // way. Setting it to false makes unknown hashes and malformed buffers return null without any
  // log line.
  public static void setLogErrors(boolean value) {
    logErrors = value;
  }

  @NotNull
  private static final Logger LOGGER = LogManager.getLogger("Packet");

  @NotNull
  public static final UUID EMPTY_UUID = new UUID(0L, 0L);

  // Decoding table that maps an identifier hash to the factory that builds the packet from the
  // rest of the buffer. The hash is the 4-byte value at the front of every serialized packet. Keys
  // are primitive ints, so the lookup on each read needs no boxing. isKnownHash reports on this
  // table's key set.
  @NotNull
  private static final Int2ObjectOpenHashMap<PacketFactory<?>> PACKET_FACTORIES = new Int2ObjectOpenHashMap<>();

  // Reverse table from packet class to its full identifier. registerPacket scans its values to
  // find which class already holds a colliding hash. writePacket reads it only to describe a
  // packet in its failure log.
  @NotNull
  private static final Map<Class<? extends IPacket>, PacketIdentifier> PACKET_CLASS_TO_IDENTIFIER_MAP = new Object2ObjectOpenHashMap<>();

  // Dispatch table keyed by the packet's concrete class. processPacket looks up packet.getClass()
  // directly, so a subclass of a registered packet class finds no handler unless it is registered
  // itself.
  @NotNull
  private static final Map<Class<? extends IPacket>, PacketHandler<?, ?>> PACKET_HANDLER_MAP = new Object2ObjectOpenHashMap<>();

  /**
   * Registers a new packet.
   *
   * @param identifier the identifier of the packet. <b>Must be unique for every packet.</b> Used for identifying the packet type.
   * @param packetClass the class of the packet. <b>Must be unique for every packet.</b> Used for identifying the packet's handler.
   * @param factory the packet factory, usually a constructor reference to the packet such as {@code PacketFoo::new}.
   * @param <P> a type of the packet.
   * @throws IllegalStateException Thrown if the identifier's hash is already assigned to a different packet class.
   */
  public static <P extends IPacket> void registerPacket(@NotNull PacketIdentifier identifier,
                                                        @NotNull Class<P> packetClass,
                                                        @NotNull PacketFactory<P> factory) {
    // The hash, not the identifier object, is the wire key. Two different identifiers whose hashes
    // are equal compete for the same factory slot.
    final int hash = identifier.hash();

    // Catch if there is a hash collision detected.
    if (PACKET_FACTORIES.containsKey(hash)) {
      // Linear scan over every registered class, which runs only when the hash is already present.
      // If no class maps to this hash, existing stays null and registration carries on, replacing
      // the stored factory.
      final Class<? extends IPacket> existing = PACKET_CLASS_TO_IDENTIFIER_MAP.entrySet()
        .stream()
        .filter(entry -> entry.getValue().hash() == hash)
        .map(Map.Entry::getKey)
        .findFirst()
        .orElse(null);

      // If existing points to a different class than what's being registered, throw.
      if (existing != null && !existing.equals(packetClass)) {
        // Registering the same class again under the same hash passes the check above and just
        // re-puts both entries. A different class throws here. Inside the static block this
        // surfaces as an ExceptionInInitializerError, and the class then fails to initialize.
        LOGGER.error("[Packet] Collision detected! Hash '{}' is already assigned to '{}' and cannot be reassigned to '{}'.", hash, existing.getName(), packetClass.getName());
        throw new IllegalStateException("Hash collision detected for packet identifier: " + identifier);
      }
    }

    // Logged at info for each registration, so class initialization writes one line per packet
    // registered in the static block.
    LOGGER.info("[Packet] Registering packet mapping for '{}' with Hash '{}'", packetClass.getName(), hash);

    // Both maps are written together so that the collision scan on a later registration can name
    // this hash's owner. If a class is registered again under a different identifier, its
    // class-map entry is replaced while the old hash stays in the factory table.
    PACKET_FACTORIES.put(hash, factory);
    PACKET_CLASS_TO_IDENTIFIER_MAP.put(packetClass, identifier);
  }

  /**
   * Registers a new packet handler for packets.
   *
   * @param packetClass the class of the packet.
   * @param handler the handler of the packet.
   * @param handlerType the type of the handler.
   * @param <P> the type of the packet.
   * @param <H> the type of the handler.
   */
  public static <P extends IPacket, H extends Connection<? extends AbstractPlayerCloudData<?, ?>>> void registerPacketHandler(@NotNull Class<P> packetClass,
                                                                                                                             @NotNull IPacketHandlerFunction<P, H> handler,
                                                                                                                             @NotNull Class<H> handlerType) {
    // A null connection type means processPacket accepts this packet on any channel and checks
    // only the connection's class. This overload bounds H more narrowly than the four-argument
    // one, which accepts any Connection subtype.
    registerPacketHandler(packetClass, null, handler, handlerType);
  }

  /**
   * Registers a new packet handler for packets.
   *
   * @param packetClass the class of the packet.
   * @param connectionType the connection type that the packet must be used on, if this value is null, the type is irrelevant.
   * @param handler the handler of the packet.
   * @param handlerType the type of the handler.
   * @param <P> the type of the packet.
   * @param <H> the type of the handler.
   */
  public static <P extends IPacket, H extends Connection<?>> void registerPacketHandler(@NotNull Class<P> packetClass,
                                                                                        @Nullable ConnectionType connectionType,
                                                                                        @NotNull IPacketHandlerFunction<P, H> handler,
                                                                                        @NotNull Class<H> handlerType) {
    // A second call for the same packet class replaces the earlier handler together with its
    // connection type and handler type; handlers are not chained. This table is filled separately
    // from the factory table, so the two need not hold the same classes.
    PACKET_HANDLER_MAP.put(packetClass, new PacketHandler<>(connectionType, handler, handlerType));
  }

  /**
   * Handles a packet received from Netty.
   *
   * @param packet the packet to handle.
   * @param connectionType the type of connection to handle the packet.
   * @param connectionHandler the {@link Connection} handling the packet.
   * @throws IOException Thrown if the packet handler fails.
   */
  public static void processPacket(@NotNull IPacket packet,
                                   @NotNull ConnectionType connectionType,
                                   @NotNull Connection<?> connectionHandler) throws IOException {
    // Uses the exact runtime class, matching how the handler table is keyed.
    final Class<? extends IPacket> packetClass = packet.getClass();

    final PacketHandler<?, ?> packetHandler = PACKET_HANDLER_MAP.get(packetClass);

    // We don't actually have a handler for this packet.
    if (packetHandler == null) {
      // A packet with no handler is dropped with no log and no disconnect, even if it decoded
      // correctly.
      return;
    }

    // Null here means the handler was registered without a channel restriction.
    final ConnectionType packetHandlerConnectionType = packetHandler.connectionType();

    // The packet was sent on the wrong channel.
    if (packetHandlerConnectionType != null && packetHandlerConnectionType != connectionType) {
      // The connection is told about the mismatch first, with both the actual and the expected
      // type, and is then disconnected. For example, a packet whose handler was registered for one
      // ConnectionType but which arrives on another triggers both calls, and the handler never
      // runs.
      connectionHandler.onIllegalPacket(packet, connectionType, packetHandlerConnectionType);
      connectionHandler.disconnect("Illegal packet " + packetClass.getSimpleName() + " sent on channel " + connectionType, true);

      return;
    }

    final Class<?> handlerType = packetHandler.handlerType();

    // A handler registered with Connection.class, as the three in the static block are, accepts
    // every connection. A narrower type rejects any other connection implementation. Unlike the
    // channel mismatch above, this path disconnects without calling onIllegalPacket.
    if (!handlerType.isInstance(connectionHandler)) {
      connectionHandler.disconnect("Illegal connection handler type for packet", true);
      return;
    }

    //noinspection unchecked
    final IPacketHandlerFunction<IPacket, Connection<?>> rawHandler = (IPacketHandlerFunction<IPacket, Connection<?>>) packetHandler.function();
    // The unchecked cast rests on the two checks above. The map key ties the packet to the
    // handler's registered packet class, and isInstance ties the connection to its handler type.
    // An IOException from the handler propagates to the caller.
    rawHandler.handle(packet, connectionHandler);
  }

  // True only when a factory exists for the hash. It says nothing about whether processPacket has
  // a handler for that packet.
  public static boolean isKnownHash(int hash) {
    return PACKET_FACTORIES.containsKey(hash);
  }

  static {
    // Standard communications
    registerPacket(ClientLoginPacket.ID, ClientLoginPacket.class, ClientLoginPacket::new);
    // This block runs after the static field initializers above, so the maps already exist here.
    // If the block were placed before the map declarations, registerPacket would run against null
    // maps. Each ID registered here must hash to a value no other class uses, or class
    // initialization fails.
    registerPacket(ClientHeartBeatPacket.ID, ClientHeartBeatPacket.class, ClientHeartBeatPacket::new);
    registerPacket(ClientLogoutPacket.ID, ClientLogoutPacket.class, ClientLogoutPacket::new);

    registerPacket(CloudHeartBeatPacket.ID, CloudHeartBeatPacket.class, CloudHeartBeatPacket::new);
    registerPacket(CloudDisconnectedPacket.ID, CloudDisconnectedPacket.class, CloudDisconnectedPacket::new);
    registerPacket(CloudConnectionStatusPacket.ID, CloudConnectionStatusPacket.class, CloudConnectionStatusPacket::new);

    registerPacket(EncryptionKeyExchangePacket.ID, EncryptionKeyExchangePacket.class, EncryptionKeyExchangePacket::new);
    registerPacket(EncryptionReadyPacket.ID, EncryptionReadyPacket.class, EncryptionReadyPacket::new);

    // Packet handling
    registerPacketHandler(CloudDisconnectedPacket.class, CloudDisconnectedPacket::handle, Connection.class);
    // These three packets are the only ones given handlers in this class, each with
    // Connection.class and no channel restriction. Every other packet registered here is decoded
    // by readPacket but ignored by processPacket until some code calls registerPacketHandler for
    // it.
    registerPacketHandler(CloudConnectionStatusPacket.class, CloudConnectionStatusPacket::handle, Connection.class);
    registerPacketHandler(EncryptionReadyPacket.class, EncryptionReadyPacket::handle, Connection.class);

    // Client related
    registerPacket(PacketClientRequest.ID, PacketClientRequest.class, PacketClientRequest::new);
    // The order of registrations does not affect lookups, because both tables are hash maps. It
    // decides only which class counts as the earlier owner when two identifiers collide.
    registerPacket(PacketClientUpdateStatus.ID, PacketClientUpdateStatus.class, PacketClientUpdateStatus::new);
    registerPacket(PacketPunishPlayer.ID, PacketPunishPlayer.class, PacketPunishPlayer::new);
    registerPacket(PacketNotificationFromCloud.ID, PacketNotificationFromCloud.class, PacketNotificationFromCloud::new);
    registerPacket(PacketClientSound.ID, PacketClientSound.class, PacketClientSound::new);
    registerPacket(PacketTriggerNewRank.ID, PacketTriggerNewRank.class, PacketTriggerNewRank::new);
    registerPacket(PacketClientMessagePopup.ID, PacketClientMessagePopup.class, PacketClientMessagePopup::new);
    registerPacket(PacketDailyReward.ID, PacketDailyReward.class, PacketDailyReward::new);
    registerPacket(PacketScreenshotRequest.ID, PacketScreenshotRequest.class, PacketScreenshotRequest::new);
    registerPacket(PacketScreenshotResponse.ID, PacketScreenshotResponse.class, PacketScreenshotResponse::new);
    registerPacket(PacketClientState.ID, PacketClientState.class, PacketClientState::new);

    // Inventory related
    registerPacket(PacketInventoryItemAdded.ID, PacketInventoryItemAdded.class, PacketInventoryItemAdded::new);
    registerPacket(PacketInventoryItemDeleteRequest.ID, PacketInventoryItemDeleteRequest.class, PacketInventoryItemDeleteRequest::new);
    registerPacket(PacketInventoryItemRemoved.ID, PacketInventoryItemRemoved.class, PacketInventoryItemRemoved::new);
    registerPacket(PacketInventorySetItemDefault.ID, PacketInventorySetItemDefault.class, PacketInventorySetItemDefault::new);
    registerPacket(PacketInventoryOpenCase.ID, PacketInventoryOpenCase.class, PacketInventoryOpenCase::new);
    registerPacket(PacketInventoryCaseResults.ID, PacketInventoryCaseResults.class, PacketInventoryCaseResults::new);
    registerPacket(PacketInventoryActivateItem.ID, PacketInventoryActivateItem.class, PacketInventoryActivateItem::new);
    registerPacket(PacketInventoryItemStickerAdd.ID, PacketInventoryItemStickerAdd.class, PacketInventoryItemStickerAdd::new);
    registerPacket(PacketInventoryItemStickerRemove.ID, PacketInventoryItemStickerRemove.class, PacketInventoryItemStickerRemove::new);
    registerPacket(PacketInventoryItemShowcase.ID, PacketInventoryItemShowcase.class, PacketInventoryItemShowcase::new);

    // Requested data related
    registerPacket(PacketRequestedPlayerData.ID, PacketRequestedPlayerData.class, PacketRequestedPlayerData::new);
    registerPacket(PacketRequestedPlayerDataSet.ID, PacketRequestedPlayerDataSet.class, PacketRequestedPlayerDataSet::new);
    registerPacket(PacketRequestedInventory.ID, PacketRequestedInventory.class, PacketRequestedInventory::new);
    registerPacket(PacketRequestedInventoryMinimal.ID, PacketRequestedInventoryMinimal.class, PacketRequestedInventoryMinimal::new);
    registerPacket(PacketRequestedFriends.ID, PacketRequestedFriends.class, PacketRequestedFriends::new);
    registerPacket(PacketRequestedCloudData.ID, PacketRequestedCloudData.class, PacketRequestedCloudData::new);
    registerPacket(PacketRequestedItemDefault.ID, PacketRequestedItemDefault.class, PacketRequestedItemDefault::new);
    registerPacket(PacketRequestedItemShowcase.ID, PacketRequestedItemShowcase.class, PacketRequestedItemShowcase::new);
    registerPacket(PacketRequestedClanData.ID, PacketRequestedClanData.class, PacketRequestedClanData::new);
    registerPacket(PacketRequestedChallenges.ID, PacketRequestedChallenges.class, PacketRequestedChallenges::new);
    registerPacket(PacketRequestedPlayerStatusSet.ID, PacketRequestedPlayerStatusSet.class, PacketRequestedPlayerStatusSet::new);
    registerPacket(PacketRequestedRecentMatches.ID, PacketRequestedRecentMatches.class, PacketRequestedRecentMatches::new);

    // Party and friend related
    registerPacket(PacketPartyCreate.ID, PacketPartyCreate.class, PacketPartyCreate::new);
    registerPacket(PacketPartyEditSettings.ID, PacketPartyEditSettings.class, PacketPartyEditSettings::new);
    registerPacket(PacketPartyLeave.ID, PacketPartyLeave.class, PacketPartyLeave::new);
    registerPacket(PacketPartyInvite.ID, PacketPartyInvite.class, PacketPartyInvite::new);
    registerPacket(PacketPartyJoin.ID, PacketPartyJoin.class, PacketPartyJoin::new);
    registerPacket(PacketPartyJoined.ID, PacketPartyJoined.class, PacketPartyJoined::new);
    registerPacket(PacketPartyKick.ID, PacketPartyKick.class, PacketPartyKick::new);
    registerPacket(PacketFriendRequest.ID, PacketFriendRequest.class, PacketFriendRequest::new);
    registerPacket(PacketFriendRequestAccept.ID, PacketFriendRequestAccept.class, PacketFriendRequestAccept::new);
    registerPacket(PacketFriendRemove.ID, PacketFriendRemove.class, PacketFriendRemove::new);
    registerPacket(PacketFriendJoinGame.ID, PacketFriendJoinGame.class, PacketFriendJoinGame::new);
    registerPacket(PacketFriendSpectateGame.ID, PacketFriendSpectateGame.class, PacketFriendSpectateGame::new);

    // Profile related
    registerPacket(PacketCheckPrestige.ID, PacketCheckPrestige.class, PacketCheckPrestige::new);
    registerPacket(PacketSkipBootcamp.ID, PacketSkipBootcamp.class, PacketSkipBootcamp::new);

    // Matchmaking related
    registerPacket(PacketMMJoinServer.ID, PacketMMJoinServer.class, PacketMMJoinServer::new);
    registerPacket(PacketMMSearch.ID, PacketMMSearch.class, PacketMMSearch::new);
    registerPacket(PacketMMSearchCloudCanceled.ID, PacketMMSearchCloudCanceled.class, PacketMMSearchCloudCanceled::new);
    registerPacket(PacketMMSearchHostCanceled.ID, PacketMMSearchHostCanceled.class, PacketMMSearchHostCanceled::new);
    registerPacket(PacketMMMatchReport.ID, PacketMMMatchReport.class, PacketMMMatchReport::new);
    registerPacket(PacketMMSchedulePlayer.ID, PacketMMSchedulePlayer.class, PacketMMSchedulePlayer::new);
    registerPacket(PacketMMPlayerLeft.ID, PacketMMPlayerLeft.class, PacketMMPlayerLeft::new);
    registerPacket(PacketMMPlayerSuspicious.ID, PacketMMPlayerSuspicious.class, PacketMMPlayerSuspicious::new);
    registerPacket(PacketMMPlayerAimVerdict.ID, PacketMMPlayerAimVerdict.class, PacketMMPlayerAimVerdict::new);
    registerPacket(PacketMMMapRating.ID, PacketMMMapRating.class, PacketMMMapRating::new);
    registerPacket(PacketMMChatReport.ID, PacketMMChatReport.class, PacketMMChatReport::new);

    // Discord related
    registerPacket(PacketDiscordLinkRequest.ID, PacketDiscordLinkRequest.class, PacketDiscordLinkRequest::new);
    registerPacket(PacketDiscordLinkResponse.ID, PacketDiscordLinkResponse.class, PacketDiscordLinkResponse::new);
    registerPacket(PacketDiscordUnlinkRequest.ID, PacketDiscordUnlinkRequest.class, PacketDiscordUnlinkRequest::new);
    registerPacket(PacketDiscordVCPlayers.ID, PacketDiscordVCPlayers.class, PacketDiscordVCPlayers::new);

    // News related
    registerPacket(PacketNewsListRequest.ID, PacketNewsListRequest.class, PacketNewsListRequest::new);
    registerPacket(PacketNewsListResponse.ID, PacketNewsListResponse.class, PacketNewsListResponse::new);
    registerPacket(PacketNewsImageRequest.ID, PacketNewsImageRequest.class, PacketNewsImageRequest::new);
    registerPacket(PacketNewsImageResponse.ID, PacketNewsImageResponse.class, PacketNewsImageResponse::new);
    registerPacket(PacketNewsArticleRequest.ID, PacketNewsArticleRequest.class, PacketNewsArticleRequest::new);
    registerPacket(PacketNewsArticleResponse.ID, PacketNewsArticleResponse.class, PacketNewsArticleResponse::new);

    // Patreon related
    registerPacket(PacketPatreonLinkRequest.ID, PacketPatreonLinkRequest.class, PacketPatreonLinkRequest::new);
    registerPacket(PacketPatreonLinkResponse.ID, PacketPatreonLinkResponse.class, PacketPatreonLinkResponse::new);
    registerPacket(PacketPatreonUnlinkRequest.ID, PacketPatreonUnlinkRequest.class, PacketPatreonUnlinkRequest::new);

    // Player data and server status related
    registerPacket(PacketPlayerDataIncreaseValue.ID, PacketPlayerDataIncreaseValue.class, PacketPlayerDataIncreaseValue::new);
    registerPacket(PacketPlayerDataIncreaseValueBatch.ID, PacketPlayerDataIncreaseValueBatch.class, PacketPlayerDataIncreaseValueBatch::new);
    registerPacket(PacketPlayerRandomDrop.ID, PacketPlayerRandomDrop.class, PacketPlayerRandomDrop::new);
    registerPacket(PacketServerGameStatus.ID, PacketServerGameStatus.class, PacketServerGameStatus::new);
    registerPacket(PacketServerNotification.ID, PacketServerNotification.class, PacketServerNotification::new);
    registerPacket(PacketKickedPlayer.ID, PacketKickedPlayer.class, PacketKickedPlayer::new);
    registerPacket(PacketPlayerDataSetValue.ID, PacketPlayerDataSetValue.class, PacketPlayerDataSetValue::new);

    // Profanity and chat related
    registerPacket(PacketProfanity.ID, PacketProfanity.class, PacketProfanity::new);
    registerPacket(PacketChatMessageFromCloud.ID, PacketChatMessageFromCloud.class, PacketChatMessageFromCloud::new);

    registerPacket(PacketFeatureFlags.ID, PacketFeatureFlags.class, PacketFeatureFlags::new);
    registerPacket(PacketProfanitySync.ID, PacketProfanitySync.class, PacketProfanitySync::new);

    // Clan related
    registerPacket(PacketClanCreate.ID, PacketClanCreate.class, PacketClanCreate::new);
    registerPacket(PacketClanDelete.ID, PacketClanDelete.class, PacketClanDelete::new);
    registerPacket(PacketClanInvite.ID, PacketClanInvite.class, PacketClanInvite::new);
    registerPacket(PacketClanResponse.ID, PacketClanResponse.class, PacketClanResponse::new);
    registerPacket(PacketClanKick.ID, PacketClanKick.class, PacketClanKick::new);
    // Last built-in registration. After this, the tables change only through later calls to
    // registerPacket or registerPacketHandler.
    registerPacket(PacketClanLeave.ID, PacketClanLeave.class, PacketClanLeave::new);
  }

  /**
   * To write a packet means to write a packet identifier integer to the {@link ByteBuf} using {@link ByteBuf#writeInt(int)} followed
   * by writing all the packet's contents.
   *
   * @param packet the packet to write.
   * @param byteBuf the byte buffer to write to.
   */
  public static void writePacket(@NotNull IPacket packet, @NotNull ByteBuf byteBuf) throws IOException {
    // The identifier comes from the packet instance, not from the class map, so a packet whose
    // class was never passed to registerPacket still writes. The receiving side then finds no
    // factory for its hash and readPacket returns null.
    final PacketIdentifier identifier = packet.getPacketIdentifier();

    try {
      // Wire layout is the 4-byte hash in Netty's big-endian int order, followed by whatever body
      // the packet writes. For example, a hash of 1 goes out as bytes 00 00 00 01 before the body.
      byteBuf.writeInt(identifier.hash());
      packet.writePacketToBuffer(byteBuf);
    } catch (Exception ex) {
      // This lookup only builds the log text. It falls back to "Unknown identifier" when the class
      // was never registered. It can also differ from the instance's identifier if the class was
      // registered under another one.
      final PacketIdentifier pid = PACKET_CLASS_TO_IDENTIFIER_MAP.get(packet.getClass());
      final String identifierInfo = pid != null ? pid.toString() : "Unknown identifier";

      LOGGER.error("Failed to write packet {} (Hash: {})", identifierInfo, identifier.hash(), ex);
      // Rethrown after logging. By this point writeInt has already advanced the writer index, so
      // the hash and any partly written body remain in the buffer for the caller to deal with.
      throw ex;
    }
  }

  /**
   * To read a packet means to read a 4-byte integer (using {@link ByteBuf#readInt()}) from the {@link ByteBuf} which
   * may represent a packet hash.
   * <p>
   * For further details, refer to {@link #writePacket(IPacket, ByteBuf)}
   *
   * @param byteBuf the byte buffer to read from.
   * @return a {@link IPacket} instance or null, if an error occurs or the packet hash is not registered.
   */
  @Nullable
  public static IPacket readPacket(@NotNull ByteBuf byteBuf) {
    // Every failure path in this method returns null instead of throwing, so callers see unknown,
    // truncated and malformed input the same way.
    try {
      // Consumes 4 bytes. With fewer than 4 readable bytes, Netty throws
      // IndexOutOfBoundsException, and the catch below turns it into null.
      final int packetHash = byteBuf.readInt();

      // Try and get a packet factory from our hash (READ ID)
      final PacketFactory<?> factory = PACKET_FACTORIES.get(packetHash);

      // Unknown packet hash
      if (factory == null) {
        if (logErrors) {
          LOGGER.error("Failed to find packet factory for hash: {}", packetHash);
        }

        // At this point the reader index is already past the 4 hash bytes, and the body bytes that
        // follow are left unread in the buffer.
        return null;
      }

      // The factory reads the body starting at the current reader index. How many bytes it
      // consumes is decided by the packet class, not by this registry.
      return factory.create(byteBuf);
    } catch (Exception exception) {
      // Catches any exception, including ones the factory throws on a truncated or malformed body.
      // It is logged only while logErrors is true.
      if (logErrors) {
        LOGGER.error("Failed to read packet data from ByteBuf.", exception);
      }

      return null;
    }
  }
}
