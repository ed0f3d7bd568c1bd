package com.cyvovia.bflib.cloud.common;

import com.cyvovia.bflib.cloud.common.item.CloudItem;
import com.cyvovia.bflib.cloud.common.item.CloudItems;
import com.cyvovia.bflib.cloud.common.player.achievement.CloudAchievement;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Looks up achievements and items by id. Items are served from CloudItems.CLOUD_ITEMS, so an item
 * is found here as soon as it has been constructed.
 */
public class CloudRegistry {

    @NotNull
    private final Int2ObjectMap<CloudAchievement> achievements = new Int2ObjectOpenHashMap<>();

    /**
     * An achievement with an id already present replaces the earlier one.
     */
    public void registerAchievements(@NotNull Collection<CloudAchievement> achievements) {
        for (CloudAchievement achievement : achievements) {
            this.achievements.put(achievement.getId(), achievement);
        }
    }

    public @Nullable CloudAchievement getAchievement(int id) {
        return this.achievements.get(id);
    }

    /**
     * Items are not registered here. Both lookups go to the shared CloudItems.CLOUD_ITEMS map.
     */
    public @NotNull Collection<CloudItem<?>> getItems() {
        return CloudItems.CLOUD_ITEMS.values();
    }

    public @Nullable CloudItem<?> getItem(int id) {
        return CloudItems.CLOUD_ITEMS.get(id);
    }
}
