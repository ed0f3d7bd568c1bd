/*
 * A BaseEquippedItem that keeps at most one stack UUID and ignores both key and item: clearing any
 * key empties it, reading any key returns it, and setting overwrites it.
 */
package com.cyvovia.bflib.cloud.common.item.equipped;

import com.cyvovia.bflib.cloud.common.item.CloudItem;

import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds one stack whatever the key, so setting a stack replaces the one held.
 */
public class SingleEquippedItem extends BaseEquippedItem
{
    private @Nullable UUID stackUUID = null;

    @Override
    public void clearStack(@NotNull String key)
    {
        this.stackUUID = null;
    }

    @Override
    public @Nullable UUID getStack(@Nullable String key)
    {
        return this.stackUUID;
    }

    @Override
    public void setCloudStackUUID(@NotNull UUID stackUUID, @NotNull CloudItem<?> cloudItem)
    {
        this.stackUUID = stackUUID;
    }

    @Override
    public @NotNull Set<UUID> getCloudStackUUIDs()
    {
        // An empty set when nothing is held, else a one-element set; Set.of makes both
        // unmodifiable.
        return this.stackUUID == null ? Set.of() : Set.of(this.stackUUID);
    }
}
