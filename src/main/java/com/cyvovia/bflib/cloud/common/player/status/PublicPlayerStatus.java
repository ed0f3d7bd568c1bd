/*
 * Carries the status shown about a player to others and moves it over a Netty ByteBuf. The layout
 * is the shared online and party fields, then the in-game and spectating flags, then a presence
 * flag. Only when that flag is set do the game enum, map name and both player counts follow. An
 * instance is either built empty and filled through setters, as InternalPlayerStatus.toPublic
 * does, or read straight from a buffer by the decoding constructor.
 */
package com.cyvovia.bflib.cloud.common.player.status;

import com.cyvovia.bflib.cloud.common.mm.SearchGame;
import com.cyvovia.bflib.cloud.packet.IPacket;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class PublicPlayerStatus extends PlayerStatus {
    private boolean inGame = false;
    private boolean spectating = false;
    @Nullable
    private SearchGame matchGame = null;
    @Nullable
    private String matchMapName = null;
    private int matchPlayerCount = 0;
    private int matchMaxPlayerCount = 0;

    public PublicPlayerStatus() {
    }

    public PublicPlayerStatus(@NotNull ByteBuf byteBuffer) throws IOException {
        this.decode(byteBuffer);
    }

    public boolean isInGame() {
        return this.inGame;
    }

    public void setInGame(boolean inGame) {
        this.inGame = inGame;
    }

    public boolean isSpectating() {
        return this.spectating;
    }

    public void setSpectating(boolean spectating) {
        this.spectating = spectating;
    }

    /**
     * Match info counts as present only when matchGame is set; the map name and counts are not
     * checked.
     */
    public boolean hasMatchInfo() {
        return this.matchGame != null;
    }

    /**
     * All four values are set together, so after this call hasMatchInfo returns true and encode
     * writes the full match block.
     */
    public void setMatchSummary(@NotNull SearchGame game, @NotNull String mapName, int playerCount, int maxPlayerCount) {
        this.matchGame = game;
        this.matchMapName = mapName;
        this.matchPlayerCount = playerCount;
        this.matchMaxPlayerCount = maxPlayerCount;
    }

    @Nullable
    public SearchGame getMatchGame() {
        return this.matchGame;
    }

    @Nullable
    public String getMatchMapName() {
        return this.matchMapName;
    }

    public int getMatchPlayerCount() {
        return this.matchPlayerCount;
    }

    public int getMatchMaxPlayerCount() {
        return this.matchMaxPlayerCount;
    }

    public void decode(@NotNull ByteBuf byteBuffer) throws IOException {
        this.decodeShared(byteBuffer);
        this.inGame = IPacket.readBoolean(byteBuffer);
        this.spectating = IPacket.readBoolean(byteBuffer);
        // The presence flag decides whether the match block follows. For example, true leads to an
        // enum, a string and two ints, such as counts of 8 and 16.
        if (IPacket.readBoolean(byteBuffer)) {
            this.matchGame = IPacket.readEnum(byteBuffer, SearchGame.class);
            this.matchMapName = IPacket.readString(byteBuffer);
            this.matchPlayerCount = byteBuffer.readInt();
            this.matchMaxPlayerCount = byteBuffer.readInt();
        } else {
            // Resetting here stops a reused instance from keeping an older match summary when the
            // new data has none.
            this.matchGame = null;
            this.matchMapName = null;
            this.matchPlayerCount = 0;
            this.matchMaxPlayerCount = 0;
        }
    }

    public void encode(@NotNull ByteBuf byteBuffer) throws IOException {
        this.encodeShared(byteBuffer);
        IPacket.writeBoolean(byteBuffer, this.inGame);
        IPacket.writeBoolean(byteBuffer, this.spectating);
        // The flag is written from the same matchGame check that guards the block, so encode and
        // decode agree on whether the block follows.
        IPacket.writeBoolean(byteBuffer, this.matchGame != null);
        if (this.matchGame != null) {
            IPacket.writeEnum(byteBuffer, this.matchGame);
            IPacket.writeString(byteBuffer, this.matchMapName);
            byteBuffer.writeInt(this.matchPlayerCount);
            byteBuffer.writeInt(this.matchMaxPlayerCount);
        }
    }

    @Override
    public @NotNull String toString() {
        return "PublicPlayerStatus{" +
                "onlineStatus=" + this.getOnlineStatus() +
                ", inGame=" + this.inGame +
                ", spectating=" + this.spectating +
                ", matchGame=" + this.matchGame +
                ", matchMapName=" + this.matchMapName +
                '}';
    }
}
