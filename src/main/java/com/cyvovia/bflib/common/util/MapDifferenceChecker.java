package com.cyvovia.bflib.common.util;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Copies a map when made, so a later change to that map can be detected.
 */
public class MapDifferenceChecker<K, V> {

    @NotNull
    private final Map<K, V> snapshot;

    public MapDifferenceChecker(@NotNull Map<K, V> map) {
        // This is a copy, not a reference, so later changes to the caller's map show up as a
        // difference.
        this.snapshot = new HashMap<>(map);
    }

    public boolean isDifferent(@NotNull Map<K, V> map) {
        return !this.snapshot.equals(map);
    }
}
