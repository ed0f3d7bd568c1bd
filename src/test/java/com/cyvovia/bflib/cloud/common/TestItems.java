/*
 * Builds the shared test catalogue as static fields. Each item gets a numeric id from 9001 to
 * 9009, a name and a bf resource location, then is configured through setters that return the
 * item, so the calls chain in the field initialiser. Gun is a minimal CloudItem subclass that sets
 * its item type to GUN in the constructor.
 */
package com.cyvovia.bflib.cloud.common;

import com.cyvovia.bflib.cloud.common.item.CloudItem;
import com.cyvovia.bflib.cloud.common.item.CloudItemRarity;
import com.cyvovia.bflib.cloud.common.item.CloudItemType;
import com.cyvovia.bflib.cloud.common.item.CloudResourceLocation;
import com.cyvovia.bflib.cloud.common.item.types.CloudItemBooster;
import com.cyvovia.bflib.cloud.common.item.types.CloudItemCape;
import com.cyvovia.bflib.cloud.common.item.types.CloudItemSticker;
import com.cyvovia.bflib.cloud.common.player.BoosterType;

/**
 * The item catalogue the tests share, made once: items register themselves by id for the whole
 * run, and CloudItem.getRandomDrop keeps the first set it sees. Only the two guns may drop.
 */
public final class TestItems {

    public static final class Gun extends CloudItem<Gun> {
        Gun(int id, String name, String path) {
            super(id, name, new CloudResourceLocation("bf", path));
            this.setItemType(CloudItemType.GUN);
        }
    }

    /**
     * RIFLE and DEFAULT_RIFLE share the bf:rifle location and are told apart by skin: RIFLE
     * carries skin 1.0, while DEFAULT_RIFLE is the one found at skin 0.0.
     */
    public static final Gun RIFLE = new Gun(9001, "Rifle", "rifle").setSkin(1.0F).setRarity(CloudItemRarity.COMMON);
    public static final Gun SMG = new Gun(9002, "SMG", "smg").setRarity(CloudItemRarity.RARE);
    public static final Gun DEFAULT_RIFLE = new Gun(9003, "Rifle", "rifle").setDefault().setRarity(CloudItemRarity.EPIC);
    public static final Gun OLD_PISTOL = new Gun(9004, "Pistol", "pistol").setDeprecated().setRarity(CloudItemRarity.RARE);
    /**
     * setItemType runs after the constructor and overrides GUN, so KNIFE is a melee item.
     */
    public static final Gun KNIFE = new Gun(9005, "Knife", "knife").setItemType(CloudItemType.MELEE).setRarity(CloudItemRarity.RARE);
    public static final CloudItemCape RED_CAPE = new CloudItemCape(9006, "Cape", new CloudResourceLocation("bf", "cape")).setRarity(CloudItemRarity.EPIC);
    public static final CloudItemCape BLUE_CAPE = new CloudItemCape(9007, "Cape", new CloudResourceLocation("bf", "cape_blue"));
    public static final CloudItemSticker STICKER = new CloudItemSticker(9008, "Skull", new CloudResourceLocation("bf", "sticker"));
    /**
     * Boosts EXP; createNewBooster passes on its multiplier of 2.
     */
    public static final CloudItemBooster BOOSTER = new CloudItemBooster(9009, "Double EXP", new CloudResourceLocation("bf", "booster"), BoosterType.EXP, 30, 2);

    private TestItems() {
    }
}
