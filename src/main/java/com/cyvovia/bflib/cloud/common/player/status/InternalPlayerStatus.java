/*
 * Holds the full server-side status of a player, adding a server id, match data and a spectating
 * flag to the online and party state of PlayerStatus. toPublic converts it into the reduced
 * PublicPlayerStatus form.
 */
package com.cyvovia.bflib.cloud.common.player.status;

import com.cyvovia.bflib.cloud.common.MatchData;

import java.util.UUID;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class InternalPlayerStatus extends PlayerStatus {
    @Nullable
    private UUID serverOn = null;
    @Nullable
    private MatchData matchData = null;
    private boolean spectating = false;

    @Nullable
    public UUID getServerOn() {
        return this.serverOn;
    }

    public void setServerOn(@Nullable UUID serverOn) {
        this.serverOn = serverOn;
    }

    @Nullable
    public MatchData getMatchData() {
        return this.matchData;
    }

    public void setMatchData(@Nullable MatchData matchData) {
        this.matchData = matchData;
    }

    /**
     * In-game is derived, not stored: it is true exactly when a server UUID is set, so clearing
     * serverOn with null also ends it.
     */
    public boolean isInGame() {
        return this.serverOn != null;
    }

    public boolean isSpectating() {
        return this.spectating;
    }

    public void setSpectating(boolean spectating) {
        this.spectating = spectating;
    }

    /**
     * Copies only whether serverOn is set, never the UUID itself. Without match data, the public
     * summary keeps its null and zero defaults.
     */
    @NotNull
    public PublicPlayerStatus toPublic() {
        PublicPlayerStatus publicStatus = new PublicPlayerStatus();
        publicStatus.setOnlineStatus(this.getOnlineStatus());
        publicStatus.setPartyStatus(this.getPartyStatus());
        publicStatus.setInGame(this.serverOn != null);
        publicStatus.setSpectating(this.spectating);
        if (this.matchData != null)
            publicStatus.setMatchSummary(this.matchData.getGame(), this.matchData.getMapName(), this.matchData.getPlayerCount(), this.matchData.getMaxPlayerCount());
        return publicStatus;
    }
}
