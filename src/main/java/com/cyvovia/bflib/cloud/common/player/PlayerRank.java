/*
 * Declares twenty ranks and maps experience onto them. Each constructor call registers the rank in
 * a shared map sorted by id, and the static helpers read only that map, so they assume ids run
 * from 0 to size-1 with no gaps. A rank stores only the extra experience it needs beyond the rank
 * before it. Cumulative thresholds are rebuilt by summing those increments in id order, and the
 * progress and next-rank helpers compare these sums.
 */
package com.cyvovia.bflib.cloud.common.player;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectRBTreeMap;

import org.jetbrains.annotations.NotNull;

public class PlayerRank {

    // Must be initialised before the ranks below, as each rank registers itself here
    @NotNull public static final Int2ObjectMap<PlayerRank> PLAYER_RANK_MAP = new Int2ObjectRBTreeMap<>();
    public static final PlayerRank RECRUIT = new PlayerRank(0, "Recruit", "recruit", 0, 909929889505882132L,'\uE100');
    public static final PlayerRank PRIVATE = new PlayerRank(1, "Private", "private", 1, 909929962931388486L,'\uE101');
    public static final PlayerRank PRIVATE_SECOND_CLASS = new PlayerRank(2, "Pvt. 2nd Class", "private_2nd_class", 1000, 909929997366599720L,'\uE102');
    public static final PlayerRank PRIVATE_FIRST_CLASS = new PlayerRank(3, "Pvt. 1st Class", "private_1st_class", 2000, 909930054363017296L,'\uE103');
    public static final PlayerRank CORPORAL = new PlayerRank(4, "Corporal", "corporal", 3000, 909930111560740895L,'\uE104');
    public static final PlayerRank SERGEANT = new PlayerRank(5, "Sergeant", "sergeant", 4000, 909930164819992626L,'\uE105');
    public static final PlayerRank STAFF_SERGEANT = new PlayerRank(6, "Staff Sgt.", "staff_sergeant", 6000, 909930195153207366L,'\uE106');
    public static final PlayerRank SERGEANT_FIRST_CLASS = new PlayerRank(7, "Sgt. 1st Class", "sergeant_1st_class", 7500, 909930230393757747L,'\uE107');
    public static final PlayerRank MASTER_SERGEANT = new PlayerRank(8, "Master Sgt.", "master_sergeant", 9000, 909930267450413138L,'\uE108');
    public static final PlayerRank FIRST_SERGEANT = new PlayerRank(9, "1st Sergeant", "1st_sergeant", 10500, 909930316431515668L,'\uE109');
    public static final PlayerRank SECOND_LIEUTENANT = new PlayerRank(10, "2nd Lieutenant", "2nd_lieutenant", 12000, 909930359234379777L,'\uE110');
    public static final PlayerRank FIRST_LIEUTENANT = new PlayerRank(11, "1st Lieutenant", "1st_lieutenant", 14000, 909930400246296598L,'\uE111');
    public static final PlayerRank CAPTAIN = new PlayerRank(12, "Captain", "captain", 16000, 909930478927216670L,'\uE112');
    public static final PlayerRank MAJOR = new PlayerRank(13, "Major", "major", 18000, 909930516336234496L,'\uE113');
    public static final PlayerRank LIEUTENANT_COLONEL = new PlayerRank(14, "Lt. Colonel", "lieutenant_colonel", 20000, 909930549005672488L,'\uE114');
    public static final PlayerRank COLONEL = new PlayerRank(15, "Colonel", "colonel", 22000, 909930599626723349L,'\uE115');
    public static final PlayerRank BRIGADIER_GENERAL = new PlayerRank(16, "Bgt. General", "brigadier_general", 24000, 909930648087703572L,'\uE116');
    public static final PlayerRank MAJOR_GENERAL = new PlayerRank(17, "Maj. General", "major_general", 26000, 909930702202626148L,'\uE117');
    public static final PlayerRank LIEUTENANT_GENERAL = new PlayerRank(18, "Lt. General", "lieutenant_general", 28000, 909930750864945212L,'\uE118');
    public static final PlayerRank GENERAL = new PlayerRank(19, "General", "general", 30000, 909930794649276416L,'\uE119');

    private final int id;
    private final @NotNull String title;
    private final @NotNull String texture;
    /**
     * Experience needed on top of the previous rank, not a running total: SERGEANT's 4000 is added
     * to CORPORAL's cumulative 6001, giving 10001.
     */
    private final int expRequired;
    private final long roleID;
    private final char graphic;

    public PlayerRank(int id, @NotNull String title, @NotNull String texture, int expRequired, long roleID, char graphic) {
        this.id = id;
        this.title = title;
        this.texture = texture;
        this.expRequired = expRequired;
        this.roleID = roleID;
        this.graphic = graphic;

        // Ids are the map keys, so a later rank built with an existing id replaces the earlier
        // entry.
        PLAYER_RANK_MAP.put(id, this);
    }

    public static @NotNull PlayerRank getNextRank(int index) {
        // Clamping to the last index makes the highest rank its own successor: with twenty ranks,
        // index 19 gives min(19, 20) = 19, which is GENERAL. Callers detect the top rank by
        // comparing the result with the current rank.
        return PLAYER_RANK_MAP.get(Math.min(PLAYER_RANK_MAP.size() - 1, index + 1));
    }

    public static @NotNull PlayerRank getRankFromEXP(int exp) {
        // Running cumulative threshold; after rank i's increment is added, it holds the experience
        // needed to reach rank i.
        int added = 0;

        final int rankSize = PLAYER_RANK_MAP.size();
        for (int i = 0; i < rankSize; i++) {
            final PlayerRank rank = PLAYER_RANK_MAP.get(i);
            // A missing id yields null and is skipped, so a gap adds nothing to the sum.
            if (rank == null) {
                continue;
            }

            added += rank.getEXPRequired();

            // The first threshold that exceeds exp belongs to the rank one step too high, so the
            // previous rank is returned. For exp 500 the thresholds run 0, 1, 1001, so i = 2
            // returns PRIVATE. Negative exp stops at i = 0, and max keeps that at RECRUIT.
            if (exp < added) {
                return PLAYER_RANK_MAP.get(Math.max(0, i - 1));
            }
        }

        // Reached only once exp is at least the sum of every increment, 253001 for the ranks
        // above; 253000 still yields LIEUTENANT_GENERAL.
        if (exp >= added) {
            return GENERAL;
        }

        return RECRUIT;
    }

    public static int getExpRequiredForNextRank(@NotNull PlayerRank currentRank) {
        final PlayerRank nextRank = getNextRank(currentRank.getID());

        if (nextRank == currentRank) {
            return 0;
        }

        // Returns the next rank's increment rather than a total, so CORPORAL yields 4000.
        return nextRank.getEXPRequired();
    }

    public static float getProgressRequiredForNextRank(@NotNull PlayerRank currentRank, int currentExp) {
        final PlayerRank nextRank = getNextRank(currentRank.getID());

        if (nextRank == currentRank) {
            return 1;
        }

        // Progress is measured between the two cumulative thresholds. For CORPORAL (6001) toward
        // SERGEANT (10001) with 8001 exp, (8001 - 6001) / 4000 gives 0.5.
        final int currentRankTotalExp = getTotalRequiredEXPForRank(currentRank);
        final int nextRankTotalExp = getTotalRequiredEXPForRank(nextRank);

        final int expRange = nextRankTotalExp - currentRankTotalExp;

        // Guards against division by zero
        if (expRange == 0) {
            return 1;
        }

        final int currentProgressExp = currentExp - currentRankTotalExp;

        // The clamp keeps the result in [0, 1] even when currentExp lies outside the current
        // rank's band.
        return Math.clamp((float) currentProgressExp / expRange, 0.0F, 1.0F);
    }

    public static int getTotalRequiredEXPForRank(@NotNull PlayerRank rank) {
        // Streams the whole map on each call and sums every increment with id up to and including
        // this rank's: SERGEANT gives 0+1+1000+2000+3000+4000 = 10001.
        return PLAYER_RANK_MAP.values().stream()
                .filter(playerRank -> playerRank.getID() <= rank.getID())
                .mapToInt(playerRank -> playerRank.expRequired)
                .sum();
    }

    public int getID() {
        return this.id;
    }

    public char getGraphic() {return this.graphic;}

    public long getRoleId() {
        return this.roleID;
    }

    public @NotNull String getTitle() {
        return this.title;
    }

    public @NotNull String getTexture() {
        return this.texture;
    }

    public int getEXPRequired() {
        return this.expRequired;
    }

    @Override
    public boolean equals(Object obj) {
        // Ranks are equal by id alone; for any other object, Object identity gives false.
        if (obj instanceof PlayerRank playerRank) {
            return playerRank.id == this.id;
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.id);
    }
}
