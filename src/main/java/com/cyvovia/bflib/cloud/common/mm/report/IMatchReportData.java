package com.cyvovia.bflib.cloud.common.mm.report;

import com.cyvovia.bflib.cloud.packet.PacketIdentifier;
import com.google.gson.JsonObject;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Contract for pluggable match report payloads: each implementation needs a public constructor
 * taking a ByteBuf that reads back what write produced, and must be registered to be
 * (de)serialized.
 */
public interface IMatchReportData {
    /**
     * Retrieves the unique {@link PacketIdentifier} associated with this piece of data.
     * <p>This identifier is used to identify the type of report data when it is being processed or serialized.</p>
     *
     * @return The {@link PacketIdentifier} representing this report data.
     * @see PacketIdentifier#hash() for generating a unique ID from this identifier for network transmission.
     * @see MatchReportDataRegistry#registerMatchReportData(PacketIdentifier, Class) for registering
     * new report data types.
     */
    @NotNull PacketIdentifier getIdentifier();

    /**
     * Serializes this report data into the provided {@link ByteBuf}.
     *
     * @param byteBuffer The {@link ByteBuf} to write the data into.
     * @throws IOException If an I/O error occurs during the serialization process.
     * @see MatchReportDataRegistry#writeMatchReportData(IMatchReportData, ByteBuf) for writing
     * report data with its identifier.
     */
    void write(@NotNull ByteBuf byteBuffer) throws IOException;

    /**
     * Serializes this report data into a {@link JsonObject}.
     *
     * @param json The {@link JsonObject} to populate with the report data.
     */
    void writeJson(@NotNull JsonObject json);
}
