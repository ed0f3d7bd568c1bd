package com.cyvovia.bflib.cloud.common.player.achievement;

import org.jetbrains.annotations.NotNull;

/**
 * One achievement of the catalogue; constructing it adds it to CloudAchievements.ACHIEVEMENTS.
 */
public class CloudAchievement {

    private final int id;
    @NotNull
    private final String translationKey;
    private boolean giveReward = true;

    public CloudAchievement(int id, @NotNull String translationKey) {
        this.id = id;
        this.translationKey = translationKey;
        // Construction registers the achievement, and a repeated id replaces the earlier one.
        CloudAchievements.ACHIEVEMENTS.put(id, this);
    }

    public int getId() {
        return this.id;
    }

    /**
     * Marks the achievement as giving no reward.
     */
    public @NotNull CloudAchievement disableReward() {
        // Returns this so it can be chained onto the constructor.
        this.giveReward = false;
        return this;
    }
}
