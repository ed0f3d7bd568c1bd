/*
 * Holds one match's state (players, spectators, id, map name, game, player cap, settings and
 * whether it accepts players) and moves it over the network. The ByteBuf constructor reads fields
 * in exactly the order write emits them: UUID, map name, game enum, max player count, match
 * settings, accepting flag, player set, then spectator set. copy builds an independent instance
 * with fresh sets and a separate MatchSettings. isFull and canSpectate combine the settings with
 * the current counts.
 */
package com.cyvovia.bflib.cloud.common;

import com.cyvovia.bflib.cloud.common.mm.SearchGame;
import com.cyvovia.bflib.cloud.packet.IPacket;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectSet;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class MatchData {

    /**
     * Nothing checks one set against the other, so the same UUID can be in both players and
     * spectators.
     */
    private final @NotNull ObjectSet<UUID> players = new ObjectOpenHashSet<>();
    private final @NotNull ObjectSet<UUID> spectators = new ObjectOpenHashSet<>();
    private final @NotNull UUID uuid;
    private final @NotNull String mapName;
    private final @NotNull SearchGame game;
    private final int maxPlayerCount;
    private final @NotNull MatchSettings matchSettings;
    private final boolean acceptingPlayers;

    // -------------------------------------------------------------------------
    // Construction
    // -------------------------------------------------------------------------

    public MatchData(@NotNull Set<UUID> players,
                     @NotNull UUID uuid,
                     @NotNull String mapName,
                     @NotNull SearchGame game,
                     int maxPlayerCount,
                     @NotNull MatchSettings matchSettings,
                     boolean acceptingPlayers) {
        // This runs before the final fields are assigned, which works because the field
        // initializer has already created the player set. The elements are copied in, so later
        // changes to the caller's set do not reach this match.
        this.addPlayers(players);
        this.uuid = uuid;
        this.mapName = mapName;
        this.game = game;
        this.maxPlayerCount = maxPlayerCount;
        this.matchSettings = matchSettings;
        this.acceptingPlayers = acceptingPlayers;
    }

    /**
     * Constructor for deserializing from the byte buffer, similar to {@link com.cyvovia.bflib.cloud.packet.IPacket}.
     *
     * @param byteBuffer The buffer to read the data from
     */
    public MatchData(@NotNull ByteBuf byteBuffer) throws IOException {
        this.uuid = IPacket.readUUID(byteBuffer);
        this.mapName = IPacket.readString(byteBuffer);
        this.game = IPacket.readEnum(byteBuffer, SearchGame.class);

        // This is a plain four-byte Netty int, matching buf.writeInt in write.
        this.maxPlayerCount = byteBuffer.readInt();
        // A new MatchSettings starts at its defaults, and read then overwrites its team-size flag,
        // spectator flag and spectator cap.
        this.matchSettings = new MatchSettings();
        this.matchSettings.read(byteBuffer);

        this.acceptingPlayers = IPacket.readBoolean(byteBuffer);

        this.players.clear();
        this.addPlayers(IPacket.readUUIDSet(byteBuffer));

        this.spectators.clear();
        this.addSpectators(IPacket.readUUIDSet(byteBuffer));
    }

    // -------------------------------------------------------------------------
    // Utility
    // -------------------------------------------------------------------------

    // Returns a deep copy so that the original data is not modified
    public @NotNull MatchData copy() {

        // The settings go into a new object, so edits to the copy's settings leave this match
        // unchanged.
        MatchSettings newMatchSettings = new MatchSettings();
        newMatchSettings.copyFrom(this.matchSettings);

        MatchData copy = new MatchData(
                new ObjectOpenHashSet<>(this.players),
                this.uuid,
                this.mapName,
                this.game,
                this.maxPlayerCount,
                newMatchSettings,
                this.acceptingPlayers
        );

        // Spectators are not a constructor parameter, so they must be added afterwards or the copy
        // would have none.
        copy.addSpectators(this.spectators);
        return copy;
    }

    // -------------------------------------------------------------------------
    // Networking
    // -------------------------------------------------------------------------

    public void write(@NotNull ByteBuf buf) throws IOException {
        // This order must mirror the ByteBuf constructor field by field, or the reader misparses
        // everything after the first mismatch.
        IPacket.writeUUID(buf, this.uuid);
        IPacket.writeString(buf, this.mapName);
        IPacket.writeEnum(buf, this.game);
        buf.writeInt(this.maxPlayerCount);
        this.matchSettings.write(buf);
        IPacket.writeBoolean(buf, this.acceptingPlayers);
        IPacket.writeUUIDSet(buf, this.players);
        IPacket.writeUUIDSet(buf, this.spectators);
    }

    /**
     * This is equivalent to the ByteBuf constructor and consumes one match's bytes from buf.
     */
    public static @NotNull MatchData readInstanceFromStream(@NotNull ByteBuf buf) throws IOException {
        return new MatchData(buf);
    }

    // -------------------------------------------------------------------------
    // Core getters
    // -------------------------------------------------------------------------

    public boolean isFull() {
        // With the team size limit on and a cap of 8, 8 players gives true and 7 gives false. With
        // the limit off, even 20 players gives false.
        return this.matchSettings.hasTeamSizeLimit() && this.players.size() >= this.maxPlayerCount;
    }

    public boolean canSpectate() {
        // If spectators are allowed with a cap of 4, then 3 spectators gives true and 4 gives
        // false. A cap of 0 always gives false.
        return this.matchSettings.allowsSpectators() && this.spectators.size() < this.matchSettings.getMaxSpectators();
    }

    public @NotNull UUID getUUID() {
        return this.uuid;
    }

    public @NotNull String getMapName() {
        return this.mapName;
    }

    public @NotNull SearchGame getGame() {
        return this.game;
    }

    // -------------------------------------------------------------------------
    // Player management
    // -------------------------------------------------------------------------

    public int getPlayerCount() {
        return this.players.size();
    }

    public int getMaxPlayerCount() {
        return this.maxPlayerCount;
    }

    public @NotNull MatchSettings getMatchSettings() {
        // This returns the live settings object, so changing it changes this match; copy gives an
        // independent one.
        return this.matchSettings;
    }

    public boolean isAcceptingPlayers() {
        return this.acceptingPlayers;
    }

    /**
     * This is a read-only view over the live set, so later adds and removes show through it.
     */
    public @NotNull Set<UUID> getPlayers() {
        return Collections.unmodifiableSet(this.players);
    }

    /**
     * UUIDs already present are ignored because players is a set.
     */
    public void addPlayers(@NotNull Set<UUID> players) {
        this.players.addAll(players);
    }

    public boolean hasPlayers() {
        return !this.players.isEmpty();
    }

    public boolean hasPlayer(@NotNull UUID playerUUID) {
        return this.players.contains(playerUUID);
    }

    /**
     * Removes a player from the match
     *
     * @param playerUUID The player's UUID
     */
    public void removePlayer(@NotNull UUID playerUUID) {
        // Removing a UUID that is absent leaves the set unchanged.
        this.players.remove(playerUUID);
    }

    // -------------------------------------------------------------------------
    // Spectator management
    // -------------------------------------------------------------------------

    public @NotNull Set<UUID> getSpectators() {
        // This is a read-only view backed by the live spectator set.
        return Collections.unmodifiableSet(this.spectators);
    }

    public void addSpectators(@NotNull Set<UUID> spectators) {
        this.spectators.addAll(spectators);
    }

    public int getSpectatorCount() {
        return this.spectators.size();
    }

    public boolean hasSpectator(@NotNull UUID uuid) {
        return this.spectators.contains(uuid);
    }

    public void removeSpectator(@NotNull UUID uuid) {
        this.spectators.remove(uuid);
    }
}
