package com.cyvovia.bflib.cloud.common.mm.report;

import com.cyvovia.bflib.cloud.packet.PacketIdentifier;
import com.google.gson.JsonObject;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public record OffensiveMatchReportData(int maxWaves, int objectiveCount) implements IMatchReportData {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("OffensiveMatchReportData");

    /**
     * Java evaluates these arguments left to right, so the first int read becomes maxWaves and the
     * second objectiveCount, matching write; swapping either side would mix up the two values.
     */
    public OffensiveMatchReportData(@NotNull ByteBuf byteBuffer) {
        this(byteBuffer.readInt(), byteBuffer.readInt());
    }

    @Override
    public @NotNull PacketIdentifier getIdentifier() {
        return ID;
    }

    @Override
    public void write(@NotNull ByteBuf byteBuffer) throws IOException {
        byteBuffer.writeInt(this.maxWaves);
        byteBuffer.writeInt(this.objectiveCount);
    }

    @Override
    public void writeJson(@NotNull JsonObject json) {
        json.addProperty("maxWaves", this.maxWaves);
        json.addProperty("objectiveCount", this.objectiveCount);
    }
}
