package com.cyvovia.bflib.cloud.common.item;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import org.jetbrains.annotations.NotNull;

/**
 * Every constructed CloudItem by id, in the order they were made; CloudItem's constructor fills it.
 */
public final class CloudItems {

    /**
     * A linked map, so iteration keeps construction order. An item with a repeated id replaces the
     * earlier one.
     */
    @NotNull
    public static final Int2ObjectMap<CloudItem<?>> CLOUD_ITEMS = new Int2ObjectLinkedOpenHashMap<>();

    private CloudItems() {
    }
}
