package com.cyvovia.bflib.cloud.common.player;

import com.cyvovia.bflib.cloud.common.AbstractClanData;
import com.cyvovia.bflib.cloud.common.CloudRegistry;
import com.cyvovia.bflib.cloud.common.mm.MatchParty;
import com.cyvovia.bflib.cloud.common.player.achievement.CloudAchievement;
import com.cyvovia.bflib.cloud.common.player.challenge.Challenge;
import com.cyvovia.bflib.cloud.common.player.status.PlayerStatus;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.common.util.ModLibraryMathHelper;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntMaps;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;
import it.unimi.dsi.fastutil.ints.IntSets;
import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectCollection;
import it.unimi.dsi.fastutil.objects.ObjectCollections;
import it.unimi.dsi.fastutil.objects.ObjectList;
import it.unimi.dsi.fastutil.objects.ObjectLists;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.annotation.OverridingMethodsMustInvokeSuper;

import org.jetbrains.annotations.NotNull;

/**
 * Represents an abstract class for handling cloud-related player data. This
 * class provides a framework for managing player-specific cloud data, including
 * inventory, status, experience points, achievements, challenges, and various
 * gameplay statistics.
 *
 * @param <I> The type of inventory, which must extend AbstractCloudInventory.
 * @param <S> The type of player status, which must extend PlayerStatus.
 */
public abstract class AbstractPlayerCloudData<I extends AbstractCloudInventory<?>, S extends PlayerStatus> {
    /**
     * Only canPrestige() checks this cap. setPrestigeLevel() and incrementPrestigeLevel() accept
     * any value.
     */
    public static final int MAX_PRESTIGE_LEVEL = 5;
    @NotNull
    protected static final String DEFAULT_USERNAME = "Unknown";

    private final I inventory;
    @NotNull
    private final UUID uuid;
    @NotNull
    private final IntSet achievements;
    @NotNull
    private final Int2IntMap classExp;
    @NotNull
    private final ObjectList<Booster> boosters;
    @NotNull
    private final ObjectList<Challenge> challenges;
    @NotNull
    private final Object2ObjectMap<UUID, Punishment> punishments;
    @NotNull
    private String username;
    private int exp, trophies, prestigeLevel, matchKarma, totalGames, timePlayed, casesOpened;
    private boolean completedBootcamp;
    @Nullable
    private MatchParty party;
    @NotNull
    private S status;
    @Nullable
    private UUID clanId;
    private int kills, assists, infectedKills, vehicleKills, botKills, deaths, backStabs, headShots, noScopes, firstBloods,
            fireKills, killStreak, deathStreak, infectedRoundsWon, infectedMatchesWon;

    /**
     * createInventory() and createStatus() are called while this constructor runs, so subclass
     * fields are not yet initialised inside them. Since uuid is assigned last, getUUID() also
     * returns null during those calls.
     */
    public AbstractPlayerCloudData(@NotNull UUID uuid) {
        this.inventory = this.createInventory();
        this.achievements = new IntOpenHashSet();
        this.classExp = new Int2IntOpenHashMap();
        this.boosters = new ObjectArrayList<>();
        this.challenges = new ObjectArrayList<>();
        this.punishments = new Object2ObjectOpenHashMap<>();
        // This placeholder is held until setUsername or read() supplies the real name.
        this.username = DEFAULT_USERNAME;
        this.exp = 0;
        this.trophies = 0;
        this.prestigeLevel = 0;
        this.matchKarma = 0;
        this.totalGames = 0;
        this.timePlayed = 0;
        this.completedBootcamp = false;
        this.party = null;
        this.status = this.createStatus();
        this.clanId = null;
        this.casesOpened = 0;
        this.kills = 0;
        this.assists = 0;
        this.infectedKills = 0;
        this.vehicleKills = 0;
        this.botKills = 0;
        this.deaths = 0;
        this.backStabs = 0;
        this.headShots = 0;
        this.noScopes = 0;
        this.firstBloods = 0;
        this.fireKills = 0;
        this.killStreak = 0;
        this.deathStreak = 0;
        this.infectedRoundsWon = 0;
        this.infectedMatchesWon = 0;
        this.uuid = uuid;
    }

    /**
     * @return the player's clan. Null if they are not in a clan.
     */
    @Nullable
    public abstract AbstractClanData getClanData();

    /**
     * @return the player's general inventory.
     */
    @NotNull
    public I getInventory() {
        return this.inventory;
    }

    /**
     * Creates the player's inventory.
     */
    @NotNull
    protected abstract I createInventory();

    /**
     * Creates the player's initial status.
     */
    @NotNull
    protected abstract S createStatus();

    /**
     * @return the player's UUID.
     */
    @NotNull
    public UUID getUUID() {
        return this.uuid;
    }

    /**
     * @return the player's username.
     */
    @NotNull
    public String getUsername() {
        return this.username;
    }

    /**
     * Sets the player's username.
     *
     * @param username the player's username.
     */
    @OverridingMethodsMustInvokeSuper
    public void setUsername(@NotNull String username) {
        this.username = username;
    }

    /**
     * @return the player's {@link S}
     */
    @NotNull
    public S getStatus() {
        return this.status;
    }

    /**
     * Sets the player's {@link S}
     *
     * @param status the {@link S} to be set for the player
     */
    @OverridingMethodsMustInvokeSuper
    public void setStatus(@NotNull S status) {
        this.status = status;
    }

    /**
     * @return the player's EXP.
     */
    public int getExp() {
        return this.exp;
    }

    /**
     * Sets the player's EXP.
     *
     * @param amount the amount of EXP the player should have.
     */
    public void setExp(int amount) {
        this.exp = amount;
    }

    /**
     * @return The amount of cases the player has opened.
     */
    public int getCasesOpened() {
        return this.casesOpened;
    }

    /**
     * Sets the amount of cases the player has opened.
     */
    public void setCasesOpened(int value) {
        this.casesOpened = value;
    }

    /**
     * Adds EXP to the player.
     *
     * @param amount the amount of EXP to add.
     */
    @OverridingMethodsMustInvokeSuper
    public void addExp(int amount) {
        // The addition is unchecked, so a negative amount lowers EXP and a large one can wrap
        // around the int range.
        this.exp += amount;
    }

    /**
     * @return the player's {@link PlayerRank}.
     */
    @NotNull
    public PlayerRank getRank() {
        // The rank is not stored. It is derived from the current EXP each time, so changing EXP
        // changes the rank.
        return PlayerRank.getRankFromEXP(this.getExp());
    }

    /**
     * @return the player's {@link MatchParty}.
     */
    @NotNull
    public Optional<MatchParty> getParty() {
        return Optional.ofNullable(this.party);
    }

    /**
     * Sets the player's {@link MatchParty}.
     *
     * @param party the {@link MatchParty}.
     */
    @OverridingMethodsMustInvokeSuper
    public void setParty(@Nullable MatchParty party) {
        this.party = party;
    }

    /**
     * @return The player's trophies.
     */
    public int getTrophies() {
        return this.trophies;
    }

    /**
     * Adds trophies to the player.
     *
     * @param trophies The amount of trophies to add.
     */
    public void addTrophies(int trophies) {
        this.trophies += trophies;
    }

    /**
     * Sets the player's trophies.
     */
    public void setTrophies(int value) {
        this.trophies = value;
    }

    /**
     * @return the player's prestige level.
     */
    public int getPrestigeLevel() {
        return this.prestigeLevel;
    }

    /**
     * Sets the player's prestige level.
     *
     * @param prestigeLevel the prestige level to set.
     */
    public void setPrestigeLevel(int prestigeLevel) {
        this.prestigeLevel = prestigeLevel;
    }

    /**
     * Increments the player's prestige level by 1.
     */
    public void incrementPrestigeLevel() {
        // There is no cap here, so callers should check canPrestige() first.
        this.prestigeLevel++;
    }

    /**
     * Gets the player's karma earned during matches.
     *
     * @return The player's karma.
     */
    public int getMatchKarma() {
        return this.matchKarma;
    }

    /**
     * Adds karma to the player.
     *
     * @param amount The amount to add.
     */
    public void addMatchKarma(int amount) {
        this.matchKarma += amount;
    }

    /**
     * Sets the player's karma.
     */
    public void setMatchKarma(int value) {
        this.matchKarma = value;
    }

    /**
     * @return The player's total game count.
     */
    public int getTotalGames() {
        return this.totalGames;
    }

    /**
     * Adds games to the player's total game count.
     *
     * @param amount The amount to add.
     */
    public void addTotalGames(int amount) {
        this.totalGames += amount;
    }

    /**
     * Sets the player's total games.
     */
    public void setTotalGames(int value) {
        this.totalGames = value;
    }

    /**
     * Checks the player to see if they have an achievement.
     *
     * @param id The achievement ID.
     * @return If the player has the achievement.
     */
    public boolean hasAchievement(int id) {
        return this.achievements.contains(id);
    }

    /**
     * Checks the player to see if they have an achievement.
     *
     * @param achievement The {@link CloudAchievement}.
     * @return If the player has the achievement.
     */
    public boolean hasAchievement(@NotNull CloudAchievement achievement) {
        return this.hasAchievement(achievement.getId());
    }

    /**
     * Adds an achievement to the player's achievement inventory.
     *
     * @see #addAchievements(CloudRegistry, Set)
     * @param achievement The achievement's ID.
     */
    public void addAchievement(int achievement) {
        this.achievements.add(achievement);
    }

    /**
     * Adds a set of achievements IDs to the player.
     *
     * @param cloudRegistry The cloud registry to use for getting {@link CloudAchievement}s.
     * @param achievements  The achievement IDs to add.
     */
    public void addAchievements(@NotNull CloudRegistry cloudRegistry, @NotNull Set<Integer> achievements) {
        // Incoming IDs are merged first and then the whole set is filtered. This removes unknown
        // IDs from the new batch and also any previously held ID that the registry no longer
        // knows.
        this.achievements.addAll(achievements);

        // Remove any IDs the registry doesn't know.
        this.achievements.removeIf(integer -> cloudRegistry.getAchievement(integer) == null);
    }

    /**
     * @return The player's finished achievements.
     */
    @NotNull
    public IntSet getAchievements() {
        // This is a read-only view of the live set, so it reflects later additions and reads.
        return IntSets.unmodifiable(this.achievements);
    }

    /**
     * @return the player's active boosters.
     */
    @NotNull
    public List<Booster> getActiveBoosters() {
        // This returns a snapshot of the boosters active at the time of the call. The list cannot
        // be modified.
        return this.boosters.stream().filter(Booster::isActive).toList();
    }

    /**
     * @return the player's generated challenges.
     */
    @NotNull
    public ObjectList<Challenge> getChallenges() {
        // This is a read-only view of the live list, so later additions or clears show through it.
        return ObjectLists.unmodifiable(this.challenges);
    }

    /**
     * @return the player's incomplete {@link Challenge}s.
     */
    @NotNull
    public ObjectList<Challenge> getIncompleteChallenges() {
        // This returns a new mutable list. Changes to it do not affect the player's challenges.
        return this.challenges.stream()
                .filter(challenge -> !challenge.isCompleted())
                .collect(Collectors.toCollection(ObjectArrayList::new));
    }

    /**
     * Clears the player's challenges.
     */
    public void clearChallenges() {
        this.challenges.clear();
    }

    /**
     * Adds a challenge to the player.
     *
     * @param challenge the challenge to add.
     */
    public void addChallenge(@NotNull Challenge challenge) {
        this.challenges.add(challenge);
    }

    /**
     * Sets the player's challenges.
     *
     * @param challenges A {@link List} of challenges.
     */
    public void setChallenges(@NotNull List<Challenge> challenges) {
        // The list is cleared before copying. Passing the view returned by getChallenges()
        // therefore leaves the player with no challenges, since that view is emptied first.
        this.challenges.clear();
        this.challenges.addAll(challenges);
    }

    /**
     * Adds a {@link Booster} to the player.
     *
     * @param booster the {@link Booster}.
     */
    public void addBooster(@NotNull Booster booster) {
        this.boosters.add(booster);
    }

    /**
     * Adds class EXP for a given class type.
     *
     * @param classType the class type.
     * @param amount    the amount of EXP to add.
     */
    @OverridingMethodsMustInvokeSuper
    public void addEXPForClass(int classType, int amount) {
        // A class with no entry starts from 0. Adding to a large total wraps around on int
        // overflow.
        this.classExp.put(classType, this.classExp.getOrDefault(classType, 0) + amount);
    }

    /**
     * Gets the player's EXP for the specified class.
     *
     * @param classOrdinal the class's ordinal.
     * @return the player's EXP for the class.
     */
    public int getExpForClass(int classOrdinal) {
        return this.classExp.getOrDefault(classOrdinal, 0);
    }

    /**
     * @return an {@link Int2IntMap} of class ordinals to their EXP.
     */
    @NotNull
    public Int2IntMap getClassExp() {
        // This is a read-only view of the live map. Use setClassExp or addEXPForClass to change
        // values.
        return Int2IntMaps.unmodifiable(this.classExp);
    }

    /**
     * Sets the player's EXP for a given class.
     *
     * @param classId The class's ID.
     * @param exp     The amount of EXP.
     */
    public void setClassExp(int classId, int exp) {
        this.classExp.put(classId, exp);
    }

    /**
     * @return the amount of hours the player has played.
     */
    public double getHoursPlayed() {
        // timePlayed is treated as seconds. For example, 5400 / 60 / 60 = 1.5 hours.
        double hoursPlayed = this.timePlayed / 60.0D / 60.0D;
        return ModLibraryMathHelper.round(hoursPlayed, 1);
    }

    /**
     * @return the amount of minutes the player has played.
     */
    public double getMinutesPlayed() {
        // timePlayed is treated as seconds. For example, 5400 / 60 = 90.0 minutes.
        double minutesPlayed = this.timePlayed / 60.0D;
        return ModLibraryMathHelper.round(minutesPlayed, 1);
    }

    /**
     * @return the player's {@link Punishment} if they have one by the provided UUID.
     */
    @NotNull
    public Optional<Punishment> getPunishment(@NotNull UUID uuid) {
        return Optional.ofNullable(this.punishments.get(uuid));
    }

    /**
     * Removes a {@link Punishment} from the player via UUID.
     *
     * @param uuid the punishment UUID.
     */
    public void removePunishment(@NotNull UUID uuid) {
        this.punishments.remove(uuid);
    }

    /**
     * Adds a {@link Punishment} to the player.
     *
     * @param punishment the {@link Punishment} to add.
     */
    public void addPunishment(@NotNull Punishment punishment) {
        // Entries are keyed by the punishment's own ID, so adding one whose ID already exists
        // replaces the earlier entry.
        this.punishments.put(punishment.getId(), punishment);
    }

    /**
     * Clears the player's punishments.
     */
    public void clearPunishments() {
        this.punishments.clear();
    }

    /**
     * @return the player's punishments.
     */
    @NotNull
    public ObjectCollection<Punishment> getPunishments() {
        // This is a read-only view of the live map's values and follows later changes.
        return ObjectCollections.unmodifiable(this.punishments.values());
    }

    /**
     * Checks to see if the {@link ObjectCollection} of {@link Punishment}s has an active
     * {@link Punishment} of a given {@link PunishmentType}.
     *
     * @param punishmentType the {@link PunishmentType} to check for.
     * @return whether the player has an active punishment of the given {@link PunishmentType}.
     */
    public boolean hasActivePunishment(@NotNull PunishmentType punishmentType) {
        // A punishment counts only if both its type matches and it is currently active.
        return this.punishments.values().stream()
                .anyMatch(punishment -> punishment.getType() == punishmentType && punishment.isActive());
    }

    /**
     * Gets the amount of {@link Punishment}s of a given {@link PunishmentType}.
     *
     * @param punishmentType the {@link PunishmentType} to check for.
     * @return the amount of punishments of the given {@link PunishmentType}.
     */
    public int getPunishmentCount(@NotNull PunishmentType punishmentType) {
        // This counts punishments of the type whether or not they are active.
        return (int) this.punishments.values().stream().filter(punishment -> punishment.getType() == punishmentType).count();
    }

    /**
     * Gets the amount of active {@link Punishment}s of a given {@link PunishmentType}.
     *
     * @param punishmentType the {@link PunishmentType} to check for.
     * @return the amount of active punishments of the given {@link PunishmentType}.
     */
    public int getActivePunishmentCount(@NotNull PunishmentType punishmentType) {
        return (int) this.punishments.values().stream().filter(punishment ->
                punishment.getType() == punishmentType && punishment.isActive()
        ).count();
    }

    /**
     * Gets the player's active punishments.
     *
     * @return the player's active punishments.
     */
    @NotNull
    public List<Punishment> getActivePunishments() {
        // This returns a new mutable list of active punishments of every type.
        return this.punishments.values().stream()
                .filter(Punishment::isActive)
                .collect(Collectors.toCollection(ObjectArrayList::new));
    }

    /**
     * @return Whether the player has completed the bootcamp or not.
     */
    public boolean hasCompletedBootcamp() {
        return this.completedBootcamp;
    }

    /**
     * Adds time to the player's playtime.
     *
     * @param time The amount of time to add.
     */
    public void addTimePlayed(int time) {
        this.timePlayed += time;
    }

    /**
     * @return the player's playtime.
     */
    public int getTimePlayed() {
        return this.timePlayed;
    }

    /**
     * Sets the player's playtime.
     */
    public void setTimePlayed(int value) {
        this.timePlayed = value;
    }

    /**
     * Sets whether the player has completed the bootcamp.
     *
     * @param completed Whether the player has completed the bootcamp.
     */
    public void setCompletedBootcamp(boolean completed) {
        this.completedBootcamp = completed;
    }

    /**
     * @return The amount of kills the player has done.
     */
    public int getKills() {
        return this.kills;
    }

    public void setKills(int value) {
        this.kills = value;
    }

    public void addTotalKills(int value) {
        this.kills += value;
    }

    /**
     * @return The amount of assists the player has done.
     */
    public int getAssists() {
        return this.assists;
    }

    public void setAssists(int value) {
        this.assists = value;
    }

    public void addTotalAssists(int value) {
        this.assists += value;
    }

    /**
     * @return The amount of bot kills the player has done.
     */
    public int getBotKills() {
        return this.botKills;
    }

    public void setBotKills(int value) {
        this.botKills = value;
    }

    public void addTotalKillsBots(int value) {
        this.botKills += value;
    }

    /**
     * @return The amount of infected kills the player has done.
     */
    public int getInfectedKills() {
        return this.infectedKills;
    }

    public void setInfectedKills(int value) {
        this.infectedKills = value;
    }

    public void addTotalKillsInfected(int value) {
        this.infectedKills += value;
    }

    public int getVehicleKills() {
        return this.vehicleKills;
    }

    public void setVehicleKills(int value) {
        this.vehicleKills = value;
    }

    public void addTotalKillsVehicles(int value) {
        this.vehicleKills += value;
    }

    /**
     * @return The player's kill streak.
     */
    public int getKillStreak() {
        return this.killStreak;
    }

    public void setKillStreak(int value) {
        this.killStreak = value;
    }

    /**
     * @return The player's death streak.
     */
    public int getDeathStreak() {
        return this.deathStreak;
    }

    public void setDeathStreak(int value) {
        this.deathStreak = value;
    }

    /**
     * @return The player's infected rounds won.
     */
    public int getInfectedRoundsWon() {
        return this.infectedRoundsWon;
    }

    public void setInfectedRoundsWon(int value) {
        this.infectedRoundsWon = value;
    }

    public void addInfectedRoundsWon(int value) {
        this.infectedRoundsWon += value;
    }

    /**
     * @return The player's infected matches won.
     */
    public int getInfectedMatchesWon() {
        return this.infectedMatchesWon;
    }

    public void setInfectedMatchesWon(int value) {
        this.infectedMatchesWon = value;
    }

    public void addInfectedMatchesWon(int value) {
        this.infectedMatchesWon += value;
    }

    /**
     * @return The amount of deaths the player has done.
     */
    public int getDeaths() {
        return this.deaths;
    }

    public void setDeaths(int value) {
        this.deaths = value;
    }

    public void addTotalDeaths(int value) {
        this.deaths += value;
    }

    /**
     * @return The amount of backstabs the player has done.
     */
    public int getBackStabs() {
        return this.backStabs;
    }

    public void setBackStabs(int value) {
        this.backStabs = value;
    }

    public void addBackStabs(int value) {
        this.backStabs += value;
    }

    /**
     * @return The amount of headshots the player has done.
     */
    public int getHeadShots() {
        return this.headShots;
    }

    public void setHeadShots(int value) {
        this.headShots = value;
    }

    public void addHeadshots(int value) {
        this.headShots += value;
    }

    /**
     * @return The amount of no scopes the player has done.
     */
    public int getNoScopes() {
        return this.noScopes;
    }

    public void setNoScopes(int value) {
        this.noScopes = value;
    }

    public void addNoScopes(int value) {
        this.noScopes += value;
    }

    /**
     * @return The amount of first bloods the player has done.
     */
    public int getFirstBloods() {
        return this.firstBloods;
    }

    public void setFirstBloods(int value) {
        this.firstBloods = value;
    }

    public void addStatFirstBloods(int value) {
        this.firstBloods += value;
    }

    /**
     * @return The player's amount of fire kills done.
     */
    public int getFireKills() {
        return this.fireKills;
    }

    public void setFireKills(int value) {
        this.fireKills = value;
    }

    public void addFireKills(int value) {
        this.fireKills += value;
    }

    /**
     * @return the player's {@link PlayerGroup}.
     */
    @NotNull
    public abstract Optional<PlayerGroup> getGroup();

    /**
     * Sets the player's {@link PlayerGroup}.
     *
     * @param group the {@link PlayerGroup}.
     */
    public abstract void setGroup(@Nullable PlayerGroup group);

    /**
     * Reads the player's data from a {@link ByteBuf}.
     *
     * @param context    the {@link PlayerDataContext}.
     * @param byteBuffer the {@link ByteBuf} to read from.
     * @throws IOException if an I/O error occurs.
     */
    @OverridingMethodsMustInvokeSuper
    public void read(@NotNull PlayerDataContext context, @NotNull ByteBuf byteBuffer) throws IOException {
        // Every field is read back in exactly the order write() puts it out, so a new field must
        // go at the same position in both methods or every later value will be misread. Values go
        // through the setters, so subclass overrides of setUsername, setParty and the like run
        // during a read.
        PlayerDataContext.PlayerDataContextType contextType = context.type();
        this.setUsername(IPacket.readString(byteBuffer));
        this.setExp(byteBuffer.readInt());
        this.setTrophies(byteBuffer.readInt());
        this.setPrestigeLevel(byteBuffer.readInt());
        this.setMatchKarma(byteBuffer.readInt());
        this.setTotalGames(byteBuffer.readInt());
        this.setTimePlayed(byteBuffer.readInt());
        this.setCompletedBootcamp(IPacket.readBoolean(byteBuffer));
        this.setKills(byteBuffer.readInt());
        this.setAssists(byteBuffer.readInt());
        this.setDeaths(byteBuffer.readInt());
        this.setBackStabs(byteBuffer.readInt());
        this.setCasesOpened(byteBuffer.readInt());
        this.setKillStreak(byteBuffer.readInt());
        this.setDeathStreak(byteBuffer.readInt());
        this.setInfectedRoundsWon(byteBuffer.readInt());
        this.setInfectedMatchesWon(byteBuffer.readInt());
        this.setBotKills(byteBuffer.readInt());
        this.setInfectedKills(byteBuffer.readInt());
        this.setVehicleKills(byteBuffer.readInt());
        this.setHeadShots(byteBuffer.readInt());
        this.setFirstBloods(byteBuffer.readInt());
        this.setFireKills(byteBuffer.readInt());
        this.setNoScopes(byteBuffer.readInt());
        // The clan ID is preceded by a presence flag. A false flag clears any clan ID held before
        // the read.
        if (IPacket.readBoolean(byteBuffer)) {
            this.setClanId(IPacket.readUUID(byteBuffer));
        } else {
            this.setClanId(null);
        }
        this.readAchievements(byteBuffer);
        this.readClasses(byteBuffer);
        this.readGroup(byteBuffer);
        // The party block exists on the wire only for the player's own data, matching write().
        if (context.isSelf()) {
            this.readParty(byteBuffer);
        }
        // This mirrors the condition in write(). If the two disagree, the reader either consumes
        // bytes that were never written or leaves the punishment block unread.
        if (contextType == PlayerDataContext.PlayerDataContextType.SERVER_REQUEST || context.isSelf()) {
            this.readPunishments(byteBuffer);
        }
    }

    /**
     * A false flag clears the group. Otherwise a PlayerGroup is decoded from the following bytes.
     */
    private void readGroup(@NotNull ByteBuf byteBuffer) {
        if (!IPacket.readBoolean(byteBuffer)) {
            this.setGroup(null);
            return;
        }

        this.setGroup(new PlayerGroup(byteBuffer));
    }

    /**
     * A false flag clears the party. Otherwise a MatchParty is decoded from the following bytes.
     */
    private void readParty(@NotNull ByteBuf byteBuffer) throws IOException {
        if (!IPacket.readBoolean(byteBuffer)) {
            this.setParty(null);
            return;
        }

        this.setParty(MatchParty.readMatchParty(byteBuffer));
    }

    /**
     * Existing achievements are replaced, not merged. Unlike addAchievements, IDs read here are
     * not checked against a registry. Duplicate IDs in the stream collapse, so the set can end up
     * smaller than the count read.
     */
    private void readAchievements(@NotNull ByteBuf byteBuffer) {
        this.achievements.clear();

        int achievementsSize = byteBuffer.readInt();
        for (int i = 0; i < achievementsSize; i++) {
            this.achievements.add(byteBuffer.readInt());
        }
    }

    /**
     * Existing class EXP is replaced. If a class ID repeats in the stream, the last value read
     * wins.
     */
    private void readClasses(@NotNull ByteBuf byteBuffer) {
        this.classExp.clear();

        int classSize = byteBuffer.readInt();
        for (int i = 0; i < classSize; i++) {
            int classId = byteBuffer.readInt();
            int exp = byteBuffer.readInt();

            this.classExp.put(classId, exp);
        }
    }

    /**
     * Punishments are keyed by their ID, so duplicate IDs in the stream keep only the last one.
     * The map may therefore hold fewer entries than punishmentsSize.
     */
    private void readPunishments(@NotNull ByteBuf byteBuffer) throws IOException {
        this.punishments.clear();

        int punishmentsSize = byteBuffer.readInt();
        for (int i = 0; i < punishmentsSize; i++) {
            Punishment punishment = new Punishment(byteBuffer);
            this.punishments.put(punishment.getId(), punishment);
        }
    }

    /**
     * Writes the player's data to a {@link ByteBuf}.
     *
     * @param context    the {@link PlayerDataContext}.
     * @param byteBuffer the {@link ByteBuf} to write to.
     * @throws IOException if an I/O error occurs.
     */
    @OverridingMethodsMustInvokeSuper
    public void write(@NotNull PlayerDataContext context, @NotNull ByteBuf byteBuffer) throws IOException {
        PlayerDataContext.PlayerDataContextType contextType = context.type();
        IPacket.writeString(byteBuffer, this.username);
        byteBuffer.writeInt(this.exp);
        byteBuffer.writeInt(this.trophies);
        byteBuffer.writeInt(this.prestigeLevel);
        byteBuffer.writeInt(this.matchKarma);
        byteBuffer.writeInt(this.totalGames);
        byteBuffer.writeInt(this.timePlayed);
        IPacket.writeBoolean(byteBuffer, this.completedBootcamp);
        byteBuffer.writeInt(this.kills);
        byteBuffer.writeInt(this.assists);
        byteBuffer.writeInt(this.deaths);
        byteBuffer.writeInt(this.backStabs);
        byteBuffer.writeInt(this.casesOpened);
        byteBuffer.writeInt(this.killStreak);
        byteBuffer.writeInt(this.deathStreak);
        byteBuffer.writeInt(this.infectedRoundsWon);
        byteBuffer.writeInt(this.infectedMatchesWon);
        byteBuffer.writeInt(this.botKills);
        byteBuffer.writeInt(this.infectedKills);
        byteBuffer.writeInt(this.vehicleKills);
        byteBuffer.writeInt(this.headShots);
        byteBuffer.writeInt(this.firstBloods);
        byteBuffer.writeInt(this.fireKills);
        byteBuffer.writeInt(this.noScopes);
        // A presence flag comes first and the UUID is written only when there is one. read()
        // consumes the UUID only when the flag is true.
        IPacket.writeBoolean(byteBuffer, this.clanId != null);
        if (this.clanId != null) {
            IPacket.writeUUID(byteBuffer, this.clanId);
        }
        this.writeAchievements(byteBuffer);
        this.writeClasses(byteBuffer);
        this.writeGroup(byteBuffer);
        if (context.isSelf()) {
            this.writeParty(byteBuffer);
        }
        // This condition must match the one in read(). The punishments block is sent for server
        // requests and for the player's own data, and the reader expects it in exactly those
        // cases.
        if (contextType == PlayerDataContext.PlayerDataContextType.SERVER_REQUEST || context.isSelf()) {
            // Issuers are hidden only for PLAYER_REQUEST. A SERVER_REQUEST gets the full records.
            // A self context whose type is PLAYER_REQUEST still gets the redacted form.
            boolean redactIssuer = contextType == PlayerDataContext.PlayerDataContextType.PLAYER_REQUEST;
            this.writePunishments(byteBuffer, redactIssuer);
        }
    }

    /**
     * The format is a presence flag followed by the encoded group. readGroup() reads it back the
     * same way.
     */
    private void writeGroup(@NotNull ByteBuf byteBuffer) throws IOException {
        Optional<PlayerGroup> groupOptional = this.getGroup();
        if (groupOptional.isPresent()) {
            IPacket.writeBoolean(byteBuffer, true);

            PlayerGroup group = groupOptional.get();
            group.encode(byteBuffer);
        } else {
            IPacket.writeBoolean(byteBuffer, false);
        }
    }

    /**
     * The count is followed by the IDs in the hash set's iteration order. Order carries no meaning
     * because the reader collects them into a set.
     */
    private void writeAchievements(@NotNull ByteBuf byteBuffer) {
        byteBuffer.writeInt(this.achievements.size());

        for (Integer achievement : this.achievements) {
            byteBuffer.writeInt(achievement);
        }
    }

    /**
     * Same flag-then-payload layout as the group, read back by readParty().
     */
    private void writeParty(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeBoolean(byteBuffer, this.party != null);

        if (this.party != null) {
            this.party.encode(byteBuffer);
        }
    }

    /**
     * The count is followed by classId/exp pairs in map iteration order. readClasses() reads them
     * back as pairs.
     */
    private void writeClasses(@NotNull ByteBuf byteBuffer) {
        byteBuffer.writeInt(this.classExp.size());

        for (var entry : this.classExp.int2IntEntrySet()) {
            byteBuffer.writeInt(entry.getIntKey());
            byteBuffer.writeInt(entry.getIntValue());
        }
    }

    /**
     * @return the player's clan ID.
     */
    @Nullable
    public UUID getClanId() {
        return this.clanId;
    }

    /**
     * Sets the player's clan ID.
     *
     * @param clanId the clan ID to set.
     */
    public void setClanId(@Nullable UUID clanId) {
        this.clanId = clanId;
    }

    /**
     * The count is followed by each punishment. Whether issuer details are included depends on
     * redactIssuer, set by write().
     */
    private void writePunishments(@NotNull ByteBuf byteBuffer, boolean redactIssuer) throws IOException {
        byteBuffer.writeInt(this.punishments.size());

        for (Punishment punishment : this.punishments.values()) {
            punishment.write(byteBuffer, redactIssuer);
        }
    }

    /**
     * Only a player at rank GENERAL with a prestige level below MAX_PRESTIGE_LEVEL qualifies. With
     * a cap of 5, levels 0 to 4 can prestige.
     */
    public boolean canPrestige() {
        return this.getRank() == PlayerRank.GENERAL && this.getPrestigeLevel() < MAX_PRESTIGE_LEVEL;
    }
}
