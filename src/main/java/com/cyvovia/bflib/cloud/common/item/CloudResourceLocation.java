package com.cyvovia.bflib.cloud.common.item;

import org.jetbrains.annotations.NotNull;

/**
 * A Minecraft resource location, shown as namespace:path.
 */
public record CloudResourceLocation(@NotNull String namespace, @NotNull String path) {

    @Override
    public @NotNull String toString() {
        // For example, namespace "minecraft" and path "stone" give "minecraft:stone".
        return this.namespace + ":" + this.path;
    }
}
