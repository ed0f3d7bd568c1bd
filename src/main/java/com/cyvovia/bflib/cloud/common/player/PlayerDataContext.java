package com.cyvovia.bflib.cloud.common.player;

import org.jetbrains.annotations.NotNull;

/**
 * Who player data is written for: the player itself or another, and whether a player or a server
 * asked for it. AbstractPlayerCloudData decides from it which blocks go on the wire.
 */
public record PlayerDataContext(boolean isSelf, @NotNull PlayerDataContextType type) {

    /**
     * Tells a player's own request apart from a server's.
     */
    public enum PlayerDataContextType {
        PLAYER_REQUEST,
        SERVER_REQUEST
    }
}
