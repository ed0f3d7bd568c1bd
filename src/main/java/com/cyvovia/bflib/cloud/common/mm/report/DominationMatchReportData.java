/*
 * Holds a domination match's score limit as report data: write and the ByteBuf constructor move it
 * as one int, and writeJson adds it under one property.
 */
package com.cyvovia.bflib.cloud.common.mm.report;

import com.cyvovia.bflib.cloud.packet.PacketIdentifier;
import com.google.gson.JsonObject;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public record DominationMatchReportData(int scoreLimit) implements IMatchReportData {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("DominationMatchReportData");

    /**
     * The registry calls this through reflection after it has read the identifier hash, so the
     * buffer now starts at the score limit.
     */
    public DominationMatchReportData(@NotNull ByteBuf byteBuffer) {
        this(byteBuffer.readInt());
    }

    @Override
    public @NotNull PacketIdentifier getIdentifier() {
        return ID;
    }

    @Override
    public void write(@NotNull ByteBuf byteBuffer) throws IOException {
        byteBuffer.writeInt(this.scoreLimit);
    }

    @Override
    public void writeJson(@NotNull JsonObject json) {
        json.addProperty("scoreLimit", this.scoreLimit);
    }
}
