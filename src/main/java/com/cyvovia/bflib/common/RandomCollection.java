/*
 * Stores each element under the running weight total reached after adding it, so the element owns
 * the range from the previous total up to its own key. A zero weight reuses the previous key and
 * so replaces that element.
 */
package com.cyvovia.bflib.common;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

import org.jetbrains.annotations.Nullable;

/**
 * Picks an element at random, each with probability weight / total weight; null when empty.
 */
public class RandomCollection<E> {

    private final NavigableMap<Double, E> map = new TreeMap<>();
    private double total = 0.0D;

    public void add(double weight, E element) {
        this.total += weight;
        this.map.put(this.total, element);
    }

    public @Nullable E getRandom() {
        // Weights 1 and 3 give keys 1.0 and 4.0. A draw of 0.9 scales to 3.6, whose next higher
        // key is 4.0, so the second element is picked.
        final Map.Entry<Double, E> entry = this.map.higherEntry(ThreadLocalRandom.current().nextDouble() * this.total);
        return entry == null ? null : entry.getValue();
    }
}
