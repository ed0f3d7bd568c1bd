/*
 * Lists the categories of cloud items, each with a drop-chance weight and an armory filter flag.
 * Only GUN has a drop chance above zero, so CloudItem.getRandomDrop leaves out items of every
 * other type.
 */
package com.cyvovia.bflib.cloud.common.item;

public enum CloudItemType {
    ALL(0.0F, true),
    GENERIC(0.0F, false),
    BOOSTER(0.0F, false),
    CARD(0.0F, true),
    CAPE(0.0F, false),
    COIN(0.0F, true),
    GUN(1.0F, true),
    HAT(0.0F, false),
    KEY(0.0F, false),
    MELEE(0.0F, true),
    CASE(0.0F, false),
    STICKER(0.0F, false);

    private final float dropChance;
    private final boolean armoryFilter;

    CloudItemType(float dropChance, boolean armoryFilter) {
        this.dropChance = dropChance;
        this.armoryFilter = armoryFilter;
    }

    public float getDropChance() {
        return this.dropChance;
    }

    public boolean isArmoryFilter() {
        return this.armoryFilter;
    }
}
