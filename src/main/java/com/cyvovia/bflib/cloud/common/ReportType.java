/*
 * Lists report categories, each with a display title, a longer description and a lowercase tag.
 * fromTag maps a tag back to its constant.
 */
package com.cyvovia.bflib.cloud.common;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum ReportType {

    CHAT_ABUSE("Chat", "Chat spam, harassment, offensive language and abuse", "chat"),
    VOICE_CHAT_ABUSE("Voice", "VC spam, harassment, offensive language and abuse", "voice"),
    CHEATING("Hack", "Hacked clients, X-ray and visual enhancements", "cheating"),
    EXPLOITING("Exploit", "Map exploits and game changing glitches", "exploiting"),
    BAD_NAME("Username", "Inappropriate or offensive username", "bad_name"),
    BAD_SKIN("Skin", "Inappropriate or offensive player skin", "bad_skin"),
    BAD_CLAN("Clan", "Inappropriate or offensive clan name", "bad_clan");

    private final @NotNull String title;
    private final @NotNull String description;
    private final @NotNull String tag;

    ReportType(@NotNull final String title, @NotNull final String description, @NotNull final String tag) {
        this.title = title;
        this.description = description;
        this.tag = tag;
    }

    /**
     * Gets a {@link ReportType} instance by their tag.
     *
     * @param tag The tag of the {@link ReportType} to get.
     * @return {@link ReportType} instance by their tag, or {@code null} if nothing was found.
     */
    public static @Nullable ReportType fromTag(@NotNull String tag) {

        // This scans the constants in declaration order with a case-sensitive exact match, so
        // "chat" finds CHAT_ABUSE but the title "Chat" does not. An unknown tag falls through to
        // null, so callers must handle that.
        for (ReportType reportType : values()) {
            if (reportType.getTag().equals(tag)) {
                return reportType;
            }
        }

        return null;
    }

    public @NotNull String getTitle() {
        return this.title;
    }

    public @NotNull String getDescription() {
        return this.description;
    }

    public @NotNull String getTag() {
        return this.tag;
    }
}
