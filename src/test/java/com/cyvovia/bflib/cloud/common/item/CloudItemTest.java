/*
 * Tests item lookups, random drops, stack serialisation and boosters against the TestItems
 * catalogue. A new CloudRegistry in each test instance still resolves those items by id.
 */
package com.cyvovia.bflib.cloud.common.item;

import com.cyvovia.bflib.cloud.common.CloudRegistry;
import com.cyvovia.bflib.cloud.common.player.Booster;
import com.cyvovia.bflib.cloud.common.player.BoosterType;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static com.cyvovia.bflib.cloud.common.TestItems.*;
import static org.junit.jupiter.api.Assertions.*;

class CloudItemTest {

    final CloudRegistry registry = new CloudRegistry();

    @Test
    void itemsAreFoundByIdMinecraftItemAndSkin() {
        assertSame(SMG, registry.getItem(9002));
        assertNull(registry.getItem(-1));
        // The Minecraft item lookup matches by resource location; an unregistered location gives
        // null.
        assertSame(SMG, CloudItem.getCloudItemFromMcItem(registry, new CloudResourceLocation("bf", "smg")));
        assertNull(CloudItem.getCloudItemFromMcItem(registry, new CloudResourceLocation("bf", "tank")));
        CloudResourceLocation rifle = new CloudResourceLocation("bf", "rifle");
        // RIFLE and DEFAULT_RIFLE share one location, so the skin value selects between them: 1.0
        // gives RIFLE, 0.0 the default one, and 2.0 nothing.
        assertSame(RIFLE, CloudItem.getItemFromSkinId(registry, rifle, 1.0F));
        assertSame(DEFAULT_RIFLE, CloudItem.getItemFromSkinId(registry, rifle, 0.0F));
        assertNull(CloudItem.getItemFromSkinId(registry, rifle, 2.0F));
        // Reusing an id that is already taken, here RIFLE's 9001, is rejected at construction.
        assertThrows(IllegalArgumentException.class, () -> new CloudItem<>(9001, "Copy", rifle));
    }

    @Test
    void randomDropsAreOnlyNonDefaultCurrentGuns() {
        // The first call fixes the candidates, so the catalogue must be loaded before it.
        Set<CloudItem<?>> droppable = Set.of(RIFLE, SMG);
        Set<CloudItem<?>> dropped = new HashSet<>();
        // Three hundred draws make it very likely that both droppable guns appear, while
        // DEFAULT_RIFLE, OLD_PISTOL and KNIFE must never show up.
        for (int i = 0; i < 300; i++) {
            dropped.add(CloudItem.getRandomDrop(registry).getCloudItem(registry));
        }
        assertEquals(droppable, dropped);
    }

    @Test
    void stacksRoundTripWithMintMetadataAndStickers() throws Exception {
        CloudItemStack stack = new CloudItemStack(RIFLE);
        stack.setMint(0.75);
        stack.setSticker(0, STICKER);
        stack.getMetaData().addProperty("kills", 5);
        ByteBuf buf = Unpooled.buffer();
        stack.write(buf);

        // The decoding constructor reads what write produced, including mint, sticker slots and
        // metadata.
        CloudItemStack read = new CloudItemStack(buf);
        assertEquals(stack, read);
        assertEquals(0.75, read.getMint());
        assertEquals(STICKER.getId(), read.getSticker(0));
        assertFalse(read.hasSticker(1));
        assertEquals(stack.getMetaData(), read.getMetaData());
        assertEquals("Rifle Default", read.getDisplayName(registry));
        read.clearSticker(0);
        assertFalse(read.hasSticker(0));
    }

    @Test
    void aBoosterItemMakesAnActiveBoosterAndCannotBeEquipped() {
        // A booster made from the item is active at once and carries the item's type and
        // multiplier.
        Booster booster = BOOSTER.createNewBooster();
        assertTrue(booster.isActive());
        assertEquals(BoosterType.EXP, booster.type());
        assertEquals(2, booster.multiplier());
        assertFalse(BOOSTER.canEquip());
        assertFalse(BOOSTER.canShowcase());
    }
}
