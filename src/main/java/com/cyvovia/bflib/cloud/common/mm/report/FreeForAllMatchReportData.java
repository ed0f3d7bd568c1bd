/*
 * Holds a free-for-all match's kill limit as report data, sent as one int by write and read back
 * by the ByteBuf constructor.
 */
package com.cyvovia.bflib.cloud.common.mm.report;

import com.cyvovia.bflib.cloud.packet.PacketIdentifier;
import com.google.gson.JsonObject;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public record FreeForAllMatchReportData(int killLimit) implements IMatchReportData {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("FreeForAllMatchReportData");

    /**
     * The registry calls this through reflection once it has read the identifier hash, so only the
     * kill limit remains here.
     */
    public FreeForAllMatchReportData(@NotNull ByteBuf byteBuffer) {
        this(byteBuffer.readInt());
    }

    @Override
    public @NotNull PacketIdentifier getIdentifier() {
        return ID;
    }

    @Override
    public void write(@NotNull ByteBuf byteBuffer) throws IOException {
        byteBuffer.writeInt(this.killLimit);
    }

    @Override
    public void writeJson(@NotNull JsonObject json) {
        json.addProperty("killLimit", this.killLimit);
    }
}
