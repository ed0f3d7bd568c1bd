/*
 * Keeps a player's cloud items: stacks keyed by UUID in insertion order, a capped set of showcased
 * stack UUIDs, and one equipped-item holder per item type. Stacks arrive in numbered sections
 * through onReceiveSection, where section 0 wipes the map first. They also arrive piecemeal
 * through onReceiveMinimalStacks and the local add/remove methods. Queries resolve each stack to
 * its CloudItem through a CloudRegistry passed by the caller, and a stack that resolves to null is
 * skipped or counted as zero. Equipped holders are rebuilt from a UUID set and only pick up stacks
 * already present, so the inventory must be filled before populateEquippedItems runs.
 */
package com.cyvovia.bflib.cloud.common.player;

import com.cyvovia.bflib.cloud.common.CloudRegistry;
import com.cyvovia.bflib.cloud.common.item.CloudItem;
import com.cyvovia.bflib.cloud.common.item.CloudItemStack;
import com.cyvovia.bflib.cloud.common.item.CloudItemType;
import com.cyvovia.bflib.cloud.common.item.equipped.BaseEquippedItem;
import com.cyvovia.bflib.cloud.common.item.equipped.MultiEquippedItem;
import com.cyvovia.bflib.cloud.common.item.equipped.SingleEquippedItem;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectList;
import it.unimi.dsi.fastutil.objects.ObjectLists;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectSet;
import it.unimi.dsi.fastutil.objects.ObjectSets;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.OverridingMethodsMustInvokeSuper;

import org.jetbrains.annotations.NotNull;

public class AbstractCloudInventory<P extends AbstractPlayerCloudData<?, ?>> {
    /**
     * Stacks per split. getInventorySplits counts each multiple of this value that lies strictly
     * below the current size.
     */
    protected static final int INVENTORY_SPLITS_AT = 64;
    /**
     * Most showcased UUIDs addShowcasedItem keeps; it evicts the oldest beyond this.
     */
    private static final int SHOWCASE_SIZE = 5;
    @NotNull
    protected final P playerData;
    @NotNull
    private final Object2ObjectMap<UUID, CloudItemStack> inventory = new Object2ObjectLinkedOpenHashMap<>();
    @NotNull
    private final ObjectLinkedOpenHashSet<UUID> showcasedItems = new ObjectLinkedOpenHashSet<>();
    @NotNull
    private final Object2ObjectMap<CloudItemType, BaseEquippedItem> equippedItemStacks = new Object2ObjectOpenHashMap<>();

    public AbstractCloudInventory(@NotNull P playerData) {
        this.playerData = playerData;
    }

    @NotNull
    public ObjectList<CloudItemStack> getItemsSorted(@NotNull CloudRegistry cloudRegistry) {
        ObjectList<CloudItemStack> list = new ObjectArrayList<>(this.inventory.values());
        // Sorts ascending by item id. A stack whose item does not resolve gets key 0, so it sorts
        // ahead of any positive id.
        Comparator<CloudItemStack> comparator = Comparator.comparingInt(o -> {
            CloudItem<? extends CloudItem<?>> cloudItem = o.getCloudItem(cloudRegistry);
            return cloudItem != null ? cloudItem.getId() : 0;
        });
        list.sort(comparator);
        return ObjectLists.unmodifiable(list);
    }

    @NotNull
    public Optional<CloudItemStack> getStackFromUUID(@NotNull UUID uuid) {
        return Optional.ofNullable(this.inventory.get(uuid));
    }

    public boolean hasItem(@NotNull CloudRegistry cloudRegistry, @NotNull CloudItem<?> cloudItem) {
        // An unresolved stack maps to null, which never equals the given item.
        return this.inventory.values().stream().map(cloudItemStack -> cloudItemStack.getCloudItem(cloudRegistry)).anyMatch(cloudItem::equals);
    }

    @NotNull
    public Collection<CloudItemStack> getItems() {
        return Collections.unmodifiableCollection(this.inventory.values());
    }

    @NotNull
    public ObjectList<CloudItemStack> getItems(@NotNull CloudRegistry cloudRegistry, @NotNull CloudItemType type) {
        ObjectList<CloudItemStack> filteredStacks = new ObjectArrayList<>();

        for (Map.Entry<UUID, CloudItemStack> entry : this.inventory.entrySet()) {
            CloudItemStack cloudItemStack = entry.getValue();
            CloudItem<? extends CloudItem<?>> cloudItem = cloudItemStack.getCloudItem(cloudRegistry);
            if (cloudItem != null && cloudItem.getItemType() == type) {
                filteredStacks.add(cloudItemStack);
            }
        }

        return filteredStacks;
    }

    public long getCountForItem(@NotNull CloudRegistry cloudRegistry, @NotNull CloudItem<?> item) {
        // Compares by reference, so only stacks whose lookup returns this very instance count. The
        // result is a number of stacks.
        return this.inventory.values().stream().filter(invItem -> invItem.getCloudItem(cloudRegistry) == item).count();
    }

    public int getInventorySplits() {
        // Equals (size - 1) / 64 for a non-empty inventory. Size 64 gives 0, 65 gives 1 (i = 64),
        // and 129 gives 2 (i = 64 and 128).
        int count = 0;

        for (int i = 0; i < this.getSize(); i++) {
            if (i != 0 && i % INVENTORY_SPLITS_AT == 0) {
                count++;
            }
        }

        return count;
    }

    public long getSizeNoDefaults(@NotNull CloudRegistry cloudRegistry) {
        // Excludes both default items and stacks whose item does not resolve.
        return this.inventory.values().stream().filter(itemStack -> {
            CloudItem<? extends CloudItem<?>> cloudItem = itemStack.getCloudItem(cloudRegistry);
            return cloudItem != null && !cloudItem.isDefault();
        }).count();
    }

    public boolean hasItemStack(@NotNull UUID uuid) {
        return this.inventory.containsKey(uuid);
    }

    public int getSize() {
        return this.inventory.size();
    }

    public void onReceiveSection(@NotNull List<CloudItemStack> itemStacks, int section) {
        // Section 0 resets the map, so it must come before the other sections. Later sections
        // merge, and a repeated UUID replaces its stack in place.
        if (section == 0) {
            this.inventory.clear();
        }

        for (CloudItemStack itemStack : itemStacks) {
            this.inventory.put(itemStack.getUUID(), itemStack);
        }
    }

    public void onReceiveMinimalStacks(@NotNull List<CloudItemStack> itemStacks) {
        // Merges without clearing anything. A stack with a UUID already held replaces the old one.
        for (CloudItemStack itemStack : itemStacks) {
            this.inventory.put(itemStack.getUUID(), itemStack);
        }

    }

    public void populateDeprecatedItems(@NotNull CloudRegistry cloudRegistry, @NotNull List<CloudItemStack> removedStacks) {
        // Appends to the caller's list and leaves the inventory untouched. It adds every stack
        // whose item resolves and is deprecated.
        this.inventory.values().stream().filter(stack -> {
            CloudItem<? extends CloudItem<?>> cloudItem = stack.getCloudItem(cloudRegistry);
            return cloudItem != null && cloudItem.isDeprecated();
        }).forEach(removedStacks::add);
    }

    @NotNull
    public ObjectSet<UUID> getShowcasedItems() {
        // Read-only view, so later showcase changes show through it.
        return ObjectSets.unmodifiable(this.showcasedItems);
    }

    public void addShowcasedItem(@NotNull CloudItemStack itemStack) {
        this.addShowcasedItem(itemStack.getUUID());
    }

    @OverridingMethodsMustInvokeSuper
    public void populateShowcasedItems(@NotNull Set<UUID> itemStacks) {
        // Replaces the whole showcase without applying the cap, so more than five UUIDs can sit
        // here until the next add trims them.
        this.showcasedItems.clear();
        this.showcasedItems.addAll(itemStacks);
    }

    @OverridingMethodsMustInvokeSuper
    public void addShowcasedItem(@NotNull UUID itemStack) {
        // A UUID already present keeps its old position and is not treated as newest. With A–E
        // held, adding F evicts A.
        this.showcasedItems.add(itemStack);

        // Drop the oldest entries once the showcase is over capacity
        while (this.showcasedItems.size() > SHOWCASE_SIZE) {
            this.showcasedItems.remove(this.showcasedItems.getFirst());
        }
    }

    public void removeShowcasedItem(@NotNull CloudItemStack itemStack) {
        // Goes through removeShowcasedItems so overrides of that method also see single removals.
        this.removeShowcasedItems(Collections.singleton(itemStack.getUUID()));
    }

    @OverridingMethodsMustInvokeSuper
    public void removeShowcasedItems(@NotNull Set<UUID> itemStacks) {
        this.showcasedItems.removeAll(itemStacks);
    }

    public boolean isItemShowcased(@NotNull UUID itemStack) {
        return this.showcasedItems.contains(itemStack);
    }

    public boolean isItemShowcased(@NotNull CloudItemStack itemStack) {
        return this.isItemShowcased(itemStack.getUUID());
    }

    @OverridingMethodsMustInvokeSuper
    public void addItemStackLocal(@NotNull CloudItemStack itemStack) {
        // Only the inventory map changes here. Showcase and equipped entries are not touched.
        this.inventory.put(itemStack.getUUID(), itemStack);
    }

    @OverridingMethodsMustInvokeSuper
    public void removeItemStackLocal(@NotNull UUID itemStack) {
        // Leaves any showcase or equipped entry for this UUID in place.
        this.inventory.remove(itemStack);
    }

    public boolean hasEquippedItems() {
        // Becomes true once any holder exists, including one created by a bare getEquippedItems
        // lookup that holds no stack.
        return !this.equippedItemStacks.isEmpty();
    }

    @NotNull
    public BaseEquippedItem getEquippedItems(@NotNull CloudItemType itemType) {
        // GUN and MELEE get a MultiEquippedItem and every other type gets a SingleEquippedItem.
        // The holder is cached, so repeat calls return the same object.
        return this.equippedItemStacks.computeIfAbsent(itemType, type -> {
            switch (itemType) {
                case GUN:
                case MELEE:
                    return new MultiEquippedItem();
                default:
                    return new SingleEquippedItem();
            }
        });
    }

    @NotNull
    public ObjectSet<UUID> getEquippedItemStacks() {
        // Builds a fresh union of every holder's UUIDs, so the caller may change it without
        // affecting the holders.
        ObjectSet<UUID> equippedItems = new ObjectOpenHashSet<>();

        for (BaseEquippedItem equippedItem : this.equippedItemStacks.values()) {
            equippedItems.addAll(equippedItem.getCloudStackUUIDs());
        }

        return equippedItems;
    }

    public void populateEquippedItems(@NotNull CloudRegistry cloudRegistry, @NotNull Set<UUID> itemStacks) {
        // Clearing first drops holders for types that are no longer equipped, so stale entries
        // cannot survive a repopulate.
        this.clearEquippedItemStacks();
        this.addEquippedItemStacks(cloudRegistry, itemStacks);
    }

    public int getSkinCount(@Nonnull CloudRegistry cloudRegistry) {
        // Counts one per stack whose item resolves, is GUN or MELEE, and is not default. E.g. a
        // default gun, a skinned melee and an unresolved stack give 1.
        return this.inventory.values().stream().mapToInt(stack -> {
            CloudItem<? extends CloudItem<?>> cloudItem = stack.getCloudItem(cloudRegistry);
            if (cloudItem == null) {
                return 0;
            } else {
                boolean isSkinItem = cloudItem.getItemType() == CloudItemType.GUN || cloudItem.getItemType() == CloudItemType.MELEE;
                boolean isDefaultItem = cloudItem.isDefault();
                return isSkinItem && !isDefaultItem ? 1 : 0;
            }
        }).sum();
    }

    @OverridingMethodsMustInvokeSuper
    private void clearEquippedItemStacks() {
        this.equippedItemStacks.clear();
    }

    @OverridingMethodsMustInvokeSuper
    private void addEquippedItemStacks(@NotNull CloudRegistry cloudRegistry, @NotNull Set<UUID> itemStacks) {
        // A UUID missing from the inventory, or a stack whose item does not resolve, is skipped
        // without error. Each resolved stack goes to the holder for its item's type.
        for (UUID itemStack : itemStacks) {
            Optional<CloudItemStack> stack = this.getStackFromUUID(itemStack);
            if (stack.isPresent()) {
                CloudItem<? extends CloudItem<?>> cloudItem = stack.get().getCloudItem(cloudRegistry);
                if (cloudItem != null) {
                    BaseEquippedItem equippedItem = this.getEquippedItems(cloudItem.getItemType());
                    equippedItem.setCloudStackUUID(itemStack, cloudItem);
                }
            }
        }

    }
}
