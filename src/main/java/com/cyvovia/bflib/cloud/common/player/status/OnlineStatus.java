/*
 * Lists the two online states, each carrying a label key and an int color for display.
 */
package com.cyvovia.bflib.cloud.common.player.status;

import org.jetbrains.annotations.NotNull;

public enum OnlineStatus {
    ONLINE("bf.status.online", 0x92FF7A),
    OFFLINE("bf.status.offline", 0xFF7A7A);

    @NotNull
    private final String label;
    private final int color;

    OnlineStatus(@NotNull final String label, final int color) {
        this.label = label;
        this.color = color;
    }

    @NotNull
    public String getLabel() {
        return this.label;
    }

    public int getColor() {
        return this.color;
    }

    public boolean isOnline() {
        return this == ONLINE;
    }

    /**
     * Returns the constant name, not the label key, so ONLINE prints as ONLINE.
     */
    @Override
    public String toString() {
        return this.name();
    }
}
