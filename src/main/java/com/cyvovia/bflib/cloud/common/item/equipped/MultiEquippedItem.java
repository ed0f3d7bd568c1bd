/*
 * Keeps at most one stack UUID per item key, where the key is the string form of a cloud item's
 * Minecraft item. setCloudStackUUID fills the map, getStack and clearStack look up or drop by that
 * key, and getCloudStackUUIDs returns every stored UUID.
 */
package com.cyvovia.bflib.cloud.common.item.equipped;

import com.cyvovia.bflib.cloud.common.item.CloudItem;

import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.OverridingMethodsMustInvokeSuper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents an equipped item that can be associated with multiple cloud items.
 * <p>
 * Each cloud item is stored by its minecraft key in a map.
 */
public class MultiEquippedItem extends BaseEquippedItem
{
    protected final @NotNull Object2ObjectMap<String, UUID> equippedItemsMap = new Object2ObjectOpenHashMap<>();
    
    @Override
    public void clearStack(@NotNull String key)
    {
        this.equippedItemsMap.remove(key);
    }
    
    @Override
    public @Nullable UUID getStack(@Nullable String key)
    {
        // A null key returns null before the map is touched.
        if (key == null)
        {
            return null;
        }
        return this.equippedItemsMap.get(key);
    }
    
    @Override
    @OverridingMethodsMustInvokeSuper
    public void setCloudStackUUID(@NotNull UUID stackUUID, @NotNull CloudItem<?> cloudItem)
    {
        // Two cloud items with the same Minecraft item give the same key, so the later call
        // replaces the earlier stack UUID.
        String key = cloudItem.getMinecraftItem().toString();
        this.equippedItemsMap.put(key, stackUUID);
    }
    
    @Override
    public @NotNull Set<UUID> getCloudStackUUIDs()
    {
        // Returns a new set, so callers can change it without touching the map; equal UUIDs under
        // different keys appear once.
        return new HashSet<>(this.equippedItemsMap.values());
    }
}
