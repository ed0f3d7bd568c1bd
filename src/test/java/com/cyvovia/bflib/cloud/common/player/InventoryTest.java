/*
 * Tests the cloud inventory of a fresh TestPlayerData: how received sections and minimal stacks
 * merge, the showcase limit, which stacks each equipment type holds, and the counts for skins,
 * defaults, deprecated items and splits. JUnit makes a new test instance for each method, so every
 * test starts with an empty inventory and new stacks.
 */
package com.cyvovia.bflib.cloud.common.player;

import com.cyvovia.bflib.cloud.common.CloudRegistry;
import com.cyvovia.bflib.cloud.common.TestPlayerData;
import com.cyvovia.bflib.cloud.common.item.CloudItemStack;
import com.cyvovia.bflib.cloud.common.item.CloudItemType;
import com.cyvovia.bflib.cloud.common.item.equipped.BaseEquippedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static com.cyvovia.bflib.cloud.common.TestItems.*;
import static org.junit.jupiter.api.Assertions.*;

class InventoryTest {

    final CloudRegistry registry = new CloudRegistry();
    final AbstractCloudInventory<TestPlayerData> inventory = new TestPlayerData(new UUID(1, 1)).getInventory();
    final CloudItemStack rifle = new CloudItemStack(RIFLE), smg = new CloudItemStack(SMG), defaultRifle = new CloudItemStack(DEFAULT_RIFLE),
            pistol = new CloudItemStack(OLD_PISTOL), knife = new CloudItemStack(KNIFE), redCape = new CloudItemStack(RED_CAPE),
            blueCape = new CloudItemStack(BLUE_CAPE);

    @Test
    void sectionZeroReplacesAndLaterSectionsAndMinimalStacksMerge() {
        // Section 0 replaces the contents and section 1 appends, giving three stacks. A new
        // section 0 holding only the knife removes the rest, and the minimal stacks then add the
        // cape without doubling the knife already held.
        inventory.onReceiveSection(List.of(rifle, smg), 0);
        inventory.onReceiveSection(List.of(pistol), 1);
        assertEquals(3, inventory.getSize());
        inventory.onReceiveSection(List.of(knife), 0);
        inventory.onReceiveMinimalStacks(List.of(redCape, knife));
        assertEquals(Set.of(knife, redCape), Set.copyOf(inventory.getItems()));
        // Sorting puts the knife before the red cape.
        assertEquals(List.of(knife, redCape), inventory.getItemsSorted(registry));
    }

    @Test
    void showcaseKeepsTheNewestFive() {
        List<UUID> added = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            added.add(new UUID(7, i));
            inventory.addShowcasedItem(added.get(i));
        }
        // Re-adding an item that is already showcased does not make it the newest: added[1] stays
        // the oldest and is dropped when a further item arrives.
        inventory.addShowcasedItem(added.get(1));
        assertEquals(Set.copyOf(added.subList(1, 6)), inventory.getShowcasedItems());
        inventory.addShowcasedItem(new UUID(7, 6));
        assertFalse(inventory.isItemShowcased(added.get(1)));
    }

    @Test
    void gunsAndMeleeHoldSeveralEquippedStacksOtherTypesOne() {
        inventory.onReceiveSection(List.of(rifle, smg, knife, redCape, blueCape), 0);
        // The unknown UUID 9,9 matches no stack and is ignored. Of the two capes only one stays
        // equipped, so four stacks end up equipped.
        inventory.populateEquippedItems(registry, Set.of(rifle.getUUID(), smg.getUUID(), knife.getUUID(),
                redCape.getUUID(), blueCape.getUUID(), new UUID(9, 9)));

        BaseEquippedItem guns = inventory.getEquippedItems(CloudItemType.GUN);
        assertEquals(Set.of(rifle.getUUID(), smg.getUUID()), guns.getCloudStackUUIDs());
        // Gun slots are keyed by the item's location string in namespace:path form.
        assertEquals(smg.getUUID(), guns.getStack("bf:smg"));
        assertEquals(Set.of(knife.getUUID()), inventory.getEquippedItems(CloudItemType.MELEE).getCloudStackUUIDs());
        assertEquals(1, inventory.getEquippedItems(CloudItemType.CAPE).getCloudStackUUIDs().size());
        assertEquals(4, inventory.getEquippedItemStacks().size());

        // A second stack of the same Minecraft item takes the first one's gun slot.
        inventory.onReceiveMinimalStacks(List.of(defaultRifle));
        guns.setCloudStackUUID(defaultRifle.getUUID(), DEFAULT_RIFLE);
        assertEquals(defaultRifle.getUUID(), guns.getStack("bf:rifle"));
        BaseEquippedItem cape = inventory.getEquippedItems(CloudItemType.CAPE);
        // A single-stack slot empties whatever key is given.
        cape.clearStack("any");
        assertEquals(Set.of(), cape.getCloudStackUUIDs());
    }

    @Test
    void skinsSplitsAndDeprecatedItems() {
        inventory.onReceiveSection(List.of(rifle, smg, defaultRifle, pistol, knife, redCape), 0);
        assertEquals(4, inventory.getSkinCount(registry));
        // Only DEFAULT_RIFLE is a default item, so five of the six stacks remain.
        assertEquals(5, inventory.getSizeNoDefaults(registry));
        List<CloudItemStack> deprecated = new ArrayList<>();
        inventory.populateDeprecatedItems(registry, deprecated);
        assertEquals(List.of(pistol), deprecated);

        assertEquals(0, inventory.getInventorySplits());
        // Filling up to 64 stacks gives no split yet; the 65th stack makes the first split.
        for (int i = inventory.getSize(); i < 64; i++) {
            inventory.addItemStackLocal(new CloudItemStack(RIFLE));
        }
        assertEquals(0, inventory.getInventorySplits());
        inventory.addItemStackLocal(new CloudItemStack(RIFLE));
        assertEquals(1, inventory.getInventorySplits());
    }
}
