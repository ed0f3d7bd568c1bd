package com.cyvovia.bflib.cloud.common.mm.report;

import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMaps;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Manages the registration, serialization, and deserialization of {@link IMatchReportData} objects.
 * <p>By registering data types with a {@link PacketIdentifier}, this class can dynamically handle
 * serialization and deserialization without needing to know the concrete types of the data.</p>
 *
 * @see IMatchReportData
 */
public final class MatchReportDataRegistry {

    @NotNull
    private static final Logger LOGGER = LogManager.getLogger("MatchReportDataRegistry");

    // A thread-safe map to link the hash of a PacketIdentifier back to its corresponding Class.
    @NotNull
    private static final Int2ObjectMap<Class<? extends IMatchReportData>> HASH_TO_CLASS_MAP = Int2ObjectMaps.synchronize(new Int2ObjectOpenHashMap<>());

    // A thread-safe map to link a data class to its unique PacketIdentifier.
    @NotNull
    private static final Object2ObjectMap<Class<? extends IMatchReportData>, PacketIdentifier> CLASS_TO_IDENTIFIER_MAP = Object2ObjectMaps.synchronize(new Object2ObjectOpenHashMap<>());

    static {
        // Built-in types are registered in the static initializer so they resolve as soon as the
        // class loads; a new type with an identifier whose hash equals an existing one makes class
        // loading fail.
        registerMatchReportData(DominationMatchReportData.ID, DominationMatchReportData.class);
        registerMatchReportData(FreeForAllMatchReportData.ID, FreeForAllMatchReportData.class);
        registerMatchReportData(OffensiveMatchReportData.ID, OffensiveMatchReportData.class);
    }

    private MatchReportDataRegistry() {
    }

    /**
     * Registers a new type of {@link IMatchReportData} with the registry.
     * <p>This method must be called for any custom data class to be recognized by the (de)serialization system.
     * It maps the data class to its {@link PacketIdentifier} and vice-versa.</p>
     *
     * @param identifier The unique {@link PacketIdentifier} for this data type.
     * @param dataClass  The class that implements {@link IMatchReportData}.
     * @throws IllegalStateException if a different data class is already registered with the same hash.
     */
    @SuppressWarnings("unused")
    public static void registerMatchReportData(@NotNull PacketIdentifier identifier, @NotNull Class<? extends IMatchReportData> dataClass) {
        // Classes are keyed by the int hash alone, so two distinct identifiers with equal hashes
        // are a collision even though their names differ.
        final int hash = identifier.hash();
        if (HASH_TO_CLASS_MAP.containsKey(hash)) {
            Class<? extends IMatchReportData> existing = HASH_TO_CLASS_MAP.get(hash);

            // Re-registering the same class under the same hash is allowed and only overwrites the
            // entries.
            if (!existing.equals(dataClass)) {
                LOGGER.error("[MatchReportDataRegistry] Collision detected! Hash '{}' is already assigned to '{}' and cannot be reassigned to '{}'.",
                        hash,
                        existing.getName(),
                        dataClass.getName()
                );

                // Throwing keeps the first mapping, so a reader never picks the wrong class for a
                // hash.
                throw new IllegalStateException("Hash collision detected for match report data identifier: " + identifier);
            }
        }

        // Both maps are updated separately, so another thread can briefly see the class in one map
        // and not yet in the other.
        HASH_TO_CLASS_MAP.put(hash, dataClass);
        CLASS_TO_IDENTIFIER_MAP.put(dataClass, identifier);
    }

    /**
     * Serializes a piece of match report data to a {@link ByteBuf}.
     * <p>It first writes a hash of the data's {@link PacketIdentifier} to the buffer,
     * followed by the data itself. This allows the deserializer to know which class
     * to instantiate.</p>
     *
     * @param data       The data to serialize.
     * @param byteBuffer The buffer to write to.
     * @throws IOException If an I/O error occurs or the data class is not registered.
     */
    @SuppressWarnings("unused")
    public static void writeMatchReportData(@NotNull IMatchReportData data, @NotNull ByteBuf byteBuffer) throws IOException {
        // Lookup uses the exact runtime class, so a subclass of a registered class counts as
        // unregistered.
        PacketIdentifier identifier = CLASS_TO_IDENTIFIER_MAP.get(data.getClass());
        if (identifier == null) {
            throw new IOException("Unrecognized match report data class: " + data.getClass().getName());
        }

        // Write the unique hash for the PacketIdentifier.
        byteBuffer.writeInt(identifier.hash());

        // Write the actual data.
        data.write(byteBuffer);
    }

    /**
     * Deserializes a piece of match report data from a {@link ByteBuf}.
     * <p>It reads the hash, looks up the corresponding data class, and constructs a new
     * instance of it from the buffer's remaining bytes.</p>
     *
     * @param byteBuffer The buffer to read from.
     * @return The deserialized data object, or null if the hash is unknown or instantiation fails.
     * @throws IOException If an I/O error occurs during deserialization.
     */
    @SuppressWarnings("unused")
    @Nullable
    public static IMatchReportData readMatchReportData(@NotNull ByteBuf byteBuffer) throws IOException {
        // This int is consumed before the lookup, so on failure the buffer is left just past the
        // hash with the payload still unread.
        final int hash = byteBuffer.readInt();
        final Class<? extends IMatchReportData> dataClass = HASH_TO_CLASS_MAP.get(hash);

        if (dataClass == null) {
            LOGGER.error("[MatchReportDataRegistry] Failed to find match report data class for hash '{}'.", hash);
            return null;
        }

        // Exceptions thrown inside the constructor arrive wrapped as InvocationTargetException and
        // also yield null, leaving the buffer partly read.
        try {
            // Instantiate the correct data class using its ByteBuf constructor.
            return dataClass.getConstructor(ByteBuf.class).newInstance(byteBuffer);
        } catch (
                NoSuchMethodException | InstantiationException |
                IllegalAccessException | InvocationTargetException e
        ) {
            LOGGER.error("[MatchReportDataRegistry] Failed to instantiate match report data for class '{}'.", dataClass.getName(), e);
            return null;
        }
    }
}
