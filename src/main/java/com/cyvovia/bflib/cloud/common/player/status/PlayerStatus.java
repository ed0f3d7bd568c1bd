/*
 * Base for player status types. It holds online and party state, which start as OFFLINE and NONE,
 * and provides serialization helpers that subclasses call.
 */
package com.cyvovia.bflib.cloud.common.player.status;

import com.cyvovia.bflib.cloud.packet.IPacket;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public abstract class PlayerStatus {
    @NotNull
    private OnlineStatus onlineStatus = OnlineStatus.OFFLINE;
    @NotNull
    private PartyStatus partyStatus = PartyStatus.NONE;

    @NotNull
    public OnlineStatus getOnlineStatus() {
        return this.onlineStatus;
    }

    public void setOnlineStatus(@NotNull OnlineStatus onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    @NotNull
    public PartyStatus getPartyStatus() {
        return this.partyStatus;
    }

    public void setPartyStatus(@NotNull PartyStatus partyStatus) {
        this.partyStatus = partyStatus;
    }

    /**
     * Writes online status, then party status. decodeShared reads them in the same order, so both
     * methods must change together or every later field in the buffer shifts.
     */
    protected void encodeShared(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeEnum(byteBuffer, this.onlineStatus);
        IPacket.writeEnum(byteBuffer, this.partyStatus);
    }

    /**
     * Replaces both fields with values read from the buffer. Subclasses call it before reading
     * their own fields, as PublicPlayerStatus.decode does.
     */
    protected void decodeShared(@NotNull ByteBuf byteBuffer) throws IOException {
        this.onlineStatus = IPacket.readEnum(byteBuffer, OnlineStatus.class);
        this.partyStatus = IPacket.readEnum(byteBuffer, PartyStatus.class);
    }

    @Override
    public String toString() {
        return "PlayerStatus{" +
                "onlineStatus=" + this.onlineStatus +
                ", partyStatus=" + this.partyStatus +
                '}';
    }
}
