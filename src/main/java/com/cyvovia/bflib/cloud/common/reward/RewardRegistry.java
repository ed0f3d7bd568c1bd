/*
 * Translates reward objects to and from a network buffer by tagging each with the integer hash of
 * its PacketIdentifier. Registration fills two maps: hash to class for reading and class to
 * identifier for writing. Writing puts the hash before the reward's own body; reading looks the
 * hash up and calls that class's ByteBuf constructor by reflection. The three built-in types are
 * registered when the class loads, before any read or write can run.
 */
package com.cyvovia.bflib.cloud.common.reward;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMaps;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectList;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Provides a centralized registry system for managing mappings of classes to their corresponding packet
 * identifiers, as well as utility methods for serialization and deserialization of {@link RewardType} objects
 * or lists of {@link RewardType}. Registration detects hash collisions between different reward types.
 */
public final class RewardRegistry {

    private static final @NotNull Logger LOGGER = LogManager.getLogger("RewardRegistry");

    /**
     * Several hashes can end up pointing to the same class if a class is registered under more
     * than one identifier.
     */
    private static final @NotNull Int2ObjectMap<Class<? extends RewardType>> HASH_TO_CLASS_MAP =
        Int2ObjectMaps.synchronize(new Int2ObjectOpenHashMap<>());

    /**
     * Keyed by exact runtime class; a subclass of a registered type needs its own entry.
     */
    private static final @NotNull Object2ObjectMap<Class<? extends RewardType>, PacketIdentifier> CLASS_TO_IDENTIFIER_MAP =
        Object2ObjectMaps.synchronize(new Object2ObjectOpenHashMap<>());

    static {
        registerRewardType(ExpRewardType.ID, ExpRewardType.class);
        registerRewardType(ItemRewardType.ID, ItemRewardType.class);
        registerRewardType(RandomItemRewardType.ID, RandomItemRewardType.class);
    }

    private RewardRegistry() {
    }

    /**
     * Throws only when the hash already belongs to a different class; registering the same class
     * again just overwrites both maps.
     */
    public static void registerRewardType(@NotNull PacketIdentifier identifier, @NotNull Class<? extends RewardType> rewardClass) {
        final int hash = identifier.hash();
        if (HASH_TO_CLASS_MAP.containsKey(hash)) {
            final Class<? extends RewardType> existing = HASH_TO_CLASS_MAP.get(hash);
            // Registering a class under a new identifier changes which hash writeRewardType uses,
            // while the old hash still reads back to the same class.
            if (!existing.equals(rewardClass)) {
                LOGGER.error("[RewardRegistry] Collision detected! Hash '{}' is already assigned to '{}' and cannot be reassigned to '{}'.",
                    hash, existing.getName(), rewardClass.getName());
                throw new IllegalStateException("Hash collision detected for reward type identifier: " + identifier);
            }
        }

        LOGGER.info("[RewardRegistry] Registering reward type '{}' with hash '{}'.", rewardClass.getName(), hash);
        HASH_TO_CLASS_MAP.put(hash, rewardClass);
        CLASS_TO_IDENTIFIER_MAP.put(rewardClass, identifier);
    }

    public static void writeRewardType(@NotNull RewardType rewardType, @NotNull ByteBuf byteBuffer) throws IOException {
        // Looks up getClass() exactly, so an unregistered subclass fails here with an IOException.
        final PacketIdentifier identifier = CLASS_TO_IDENTIFIER_MAP.get(rewardType.getClass());

        if (identifier == null) {
            throw new IOException("Unrecognized reward type class: " + rewardType.getClass().getName());
        }

        // The layout is a 4-byte hash followed by whatever the reward's write method produces.
        byteBuffer.writeInt(identifier.hash());
        rewardType.write(byteBuffer);
    }

    public static @Nullable RewardType readRewardType(@NotNull ByteBuf byteBuffer) throws IOException {
        final int hash = byteBuffer.readInt();
        final Class<? extends RewardType> rewardClass = HASH_TO_CLASS_MAP.get(hash);

        // An unknown hash yields null. Its body has no known length, so the rest of the buffer is
        // skipped with it: a reward written after it fails to read instead of being misread.
        if (rewardClass == null) {
            LOGGER.error("[RewardRegistry] Failed to find reward type class for hash '{}'.", hash);
            byteBuffer.skipBytes(byteBuffer.readableBytes());
            return null;
        }

        try {
            // Every registered class needs a public constructor taking a ByteBuf; any reflective
            // failure is logged and yields null.
            return rewardClass.getConstructor(ByteBuf.class).newInstance(byteBuffer);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            LOGGER.error("[RewardRegistry] Failed to instantiate reward type for class '{}'.", rewardClass.getName(), e);
            return null;
        }
    }

    public static void writeRewardTypeList(@NotNull ByteBuf byteBuffer, @NotNull ObjectList<RewardType> rewardTypes) throws IOException {
        // The lambda swaps argument order because writeRewardType takes the reward first and the
        // buffer second.
        IPacket.writeCollection(byteBuffer, rewardTypes, (buffer, rewardType) -> writeRewardType(rewardType, buffer));
    }

    public static @NotNull ObjectList<RewardType> readRewardTypeList(@NotNull ByteBuf byteBuffer) throws IOException {
        // readRewardType is the element reader, and it returns null for an unknown hash or a
        // failed construction.
        return IPacket.readListSkippingNulls(byteBuffer, RewardRegistry::readRewardType);
    }
}
