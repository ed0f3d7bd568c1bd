package com.cyvovia.bflib.cloud.common.item.equipped;

import com.cyvovia.bflib.cloud.common.item.CloudItem;

import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stacks equipped for one item type, keyed by the item's Minecraft item string.
 */
public abstract class BaseEquippedItem
{
    public abstract void clearStack(@NotNull String key);

    /**
     * The key may be null here, unlike in clearStack.
     */
    public abstract @Nullable UUID getStack(@Nullable String key);

    public abstract void setCloudStackUUID(@NotNull UUID stackUUID, @NotNull CloudItem<?> cloudItem);

    /**
     * Every stack UUID held, or an empty set when none is.
     */
    public abstract @NotNull Set<UUID> getCloudStackUUIDs();
}
