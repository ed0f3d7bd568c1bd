package com.cyvovia.bflib.cloud.common.player;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * A booster multiplies its type's gains from when it was made until its minutes have passed.
 */
public record Booster(@NotNull BoosterType type, int minutes, int multiplier, long createdAt) {

    public Booster(@NotNull BoosterType type, int minutes, int multiplier) {
        // The booster's time starts at the moment of construction.
        this(type, minutes, multiplier, System.currentTimeMillis());
    }

    public boolean isActive() {
        // For example, 30 minutes made at time t gives t + 1,800,000 ms. The booster is active
        // strictly before that.
        return System.currentTimeMillis() < this.createdAt + TimeUnit.MINUTES.toMillis(this.minutes);
    }
}
