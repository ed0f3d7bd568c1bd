package com.cyvovia.bflib.cloud.common.item;

/**
 * Each rarity's weight in CloudItem.getRandomDrop; DEFAULT has none, so default items never drop.
 */
public enum CloudItemRarity {
    DEFAULT(0.0F),
    /**
     * The four drop weights sum to 1.0 (0.6 + 0.25 + 0.1 + 0.05).
     */
    COMMON(0.6F),
    RARE(0.25F),
    EPIC(0.1F),
    LEGENDARY(0.05F);

    private final float dropChance;

    CloudItemRarity(float dropChance) {
        this.dropChance = dropChance;
    }

    public float getDropChance() {
        return this.dropChance;
    }
}
