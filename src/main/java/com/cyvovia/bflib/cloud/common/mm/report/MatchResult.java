/*
 * Lists the three outcomes a player can have in a match, each tied to a display color, and maps
 * each to a lowercase text ID and back.
 */
package com.cyvovia.bflib.cloud.common.mm.report;

import com.cyvovia.bflib.common.ColorReferences;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum MatchResult {
    WIN(ColorReferences.COLOR_THEME_GREEN_HOVERED_SOLID),
    LOSS(ColorReferences.COLOR_THEME_RED_SOLID),
    DRAW(ColorReferences.COLOR_WHITE_SOLID);

    private final int color;

    MatchResult(final int color) {
        this.color = color;
    }

    public int getColor() {
        return this.color;
    }

    /**
     * Gets the ID for the match result.
     *
     * @return An {@link String} representing the match result.
     */
    public @NotNull String getId() {
        // Locale.ROOT keeps the ID independent of the default locale, so WIN gives "win".
        return this.name().toLowerCase(Locale.ROOT);
    }

    @SuppressWarnings("unused")
    public static @Nullable MatchResult fromId(@NotNull String id) {
        // Linear search over the values; a differently cased string such as "WIN" matches nothing
        // and yields null.
        for (MatchResult value : MatchResult.values()) {
            if (value.getId().equals(id)) {
                return value;
            }
        }

        return null;
    }
}
