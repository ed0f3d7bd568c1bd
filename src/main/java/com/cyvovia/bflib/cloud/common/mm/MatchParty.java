/*
 * Holds a matchmaking party: a host, a set of other members, a random 40-character join secret, a
 * searching flag and the chosen game and region. The party is sent as a ByteBuf, with encode
 * writing the fields and the ByteBuf constructor or readMatchParty reading them back in the same
 * order. The host is held apart from the members set, so party-wide views such as getPlayers and
 * getPartyUUIDs merge the two.
 */
package com.cyvovia.bflib.cloud.common.mm;

import com.cyvovia.bflib.cloud.packet.IPacket;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class MatchParty
{
    public static final int MAX_PLAYERS = 5;
    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvxyz";
    /**
     * One generator shared by every party, used only by generateSecret.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    
    private final @NotNull Set<UUID> members = new ObjectOpenHashSet<>();
    private final @NotNull UUID id;
    private @NotNull UUID host;
    /**
     * Each new party starts with a fresh secret; the ByteBuf constructor replaces it with the
     * decoded one.
     */
    private @NotNull String joinSecret = generateSecret();
    private boolean searching = false;
    private @NotNull SearchGame game = SearchGame.DOMINATION;
    private @NotNull SearchRegion region = SearchRegion.ALL;
    
    public MatchParty(@NotNull UUID host)
    {
        this(UUID.randomUUID(), host);
    }
    
    public MatchParty(@NotNull UUID id, @NotNull UUID host)
    {
        this.id = id;
        this.host = host;
    }
    
    /**
     * Reads fields in exactly the order encode writes them: id, host, secret, member count and
     * members, searching flag, game, region. Changing either side alone misreads every later
     * field.
     */
    public MatchParty(@NotNull ByteBuf byteBuffer) throws IOException
    {
        this.id = IPacket.readUUID(byteBuffer);
        this.host = IPacket.readUUID(byteBuffer);
        this.joinSecret = IPacket.readString(byteBuffer);
        this.members.clear();
        // Count prefix written by encode; a count of zero leaves the party with only its host.
        int membersSize = byteBuffer.readInt();
        for (int i = 0; i < membersSize; i++)
        {
            this.members.add(IPacket.readUUID(byteBuffer));
        }
        this.searching = IPacket.readBoolean(byteBuffer);
        this.game = IPacket.readEnum(byteBuffer, SearchGame.class);
        this.region = IPacket.readEnum(byteBuffer, SearchRegion.class);
    }
    
    public static @NotNull MatchParty readMatchParty(@NotNull ByteBuf byteBuffer) throws IOException
    {
        return new MatchParty(byteBuffer);
    }
    
    private static @NotNull String generateSecret()
    {
        StringBuilder sb = new StringBuilder(40);
        for (int i = 0; i < 40; i++)
        {
            // Each of the 40 positions is an independent uniform pick from the alphabet string.
            sb.append(ALPHA_NUMERIC_STRING.charAt(SECURE_RANDOM.nextInt(ALPHA_NUMERIC_STRING.length())));
        }
        return sb.toString();
    }
    
    /**
     * Replaces the secret, so a secret handed out earlier no longer equals getJoinSecret.
     */
    public void regenerateJoinSecret()
    {
        this.joinSecret = generateSecret();
    }
    
    public @NotNull Set<UUID> getPartyUUIDs()
    {
        // Returns a new mutable set of host plus members; if the host was also added as a member
        // it appears once.
        return Stream.concat(Stream.of(this.host), this.members.stream()).collect(Collectors.toSet());
    }
    
    public boolean isPresent(@NotNull UUID playerUUID)
    {
        return this.host.equals(playerUUID) || this.members.contains(playerUUID);
    }
    
    public boolean isHost(@NotNull UUID playerUUID)
    {
        return this.host.equals(playerUUID);
    }
    
    public @NotNull Set<UUID> getMembers()
    {
        // Read-only live view: later addMember or removeMember calls show through it, but callers
        // cannot change it.
        return Collections.unmodifiableSet(this.members);
    }
    
    public @NotNull UUID getHost()
    {
        return this.host;
    }
    
    public void setHost(@NotNull UUID host)
    {
        this.host = host;
    }
    
    public @NotNull SearchGame getGame()
    {
        return this.game;
    }
    
    public void setGame(@NotNull SearchGame game)
    {
        this.game = game;
    }
    
    public @NotNull SearchRegion getRegion()
    {
        return this.region;
    }
    
    public void setRegion(@NotNull SearchRegion region)
    {
        this.region = region;
    }
    
    /**
     * Same contents as getPartyUUIDs, but built as a snapshot and wrapped read-only.
     */
    public @NotNull Set<UUID> getPlayers()
    {
        Set<UUID> players = new ObjectOpenHashSet<>();
        players.add(this.host);
        players.addAll(this.members);
        return Collections.unmodifiableSet(players);
    }
    
    public @NotNull UUID getId()
    {
        return this.id;
    }
    
    public @NotNull String getJoinSecret()
    {
        return this.joinSecret;
    }
    
    public boolean isSearching()
    {
        return this.searching;
    }
    
    public void setSearching(boolean searching)
    {
        this.searching = searching;
    }
    
    public void addMember(@NotNull UUID playerUUID)
    {
        // Adding an existing member changes nothing, since members is a set.
        this.members.add(playerUUID);
    }
    
    public void removeMember(@NotNull UUID playerUUID)
    {
        this.members.remove(playerUUID);
    }
    
    public void encode(@NotNull ByteBuf byteBuffer) throws IOException
    {
        IPacket.writeUUID(byteBuffer, this.id);
        IPacket.writeUUID(byteBuffer, this.host);
        IPacket.writeString(byteBuffer, this.joinSecret);
        // Members go out after their count, in the set's iteration order, which the reader does
        // not depend on because it rebuilds a set.
        byteBuffer.writeInt(this.members.size());
        for (UUID member : this.members)
        {
            IPacket.writeUUID(byteBuffer, member);
        }
        IPacket.writeBoolean(byteBuffer, this.searching);
        IPacket.writeEnum(byteBuffer, this.game);
        IPacket.writeEnum(byteBuffer, this.region);
    }
}
