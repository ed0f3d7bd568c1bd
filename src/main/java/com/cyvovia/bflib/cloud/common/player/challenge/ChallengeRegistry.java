package com.cyvovia.bflib.cloud.common.player.challenge;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.lang.reflect.InvocationTargetException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps identifier hashes to challenge types, in the same form as RewardRegistry: the hash is
 * written before each challenge and picks the class that reads it back.
 */
public final class ChallengeRegistry {

    private static final @NotNull Logger LOGGER = LogManager.getLogger("ChallengeRegistry");

    private static final @NotNull Int2ObjectMap<Class<? extends Challenge>> HASH_TO_CLASS_MAP = new Int2ObjectOpenHashMap<>();

    static {
        // Challenge is the only type registered.
        HASH_TO_CLASS_MAP.put(Challenge.ID.hash(), Challenge.class);
    }

    private ChallengeRegistry() {
    }

    public static void writeChallenge(@NotNull Challenge challenge, @NotNull ByteBuf byteBuffer) {
        // The hash goes first so readChallenge can pick the class before reading the body.
        byteBuffer.writeInt(Challenge.ID.hash());
        challenge.write(byteBuffer);
    }

    /**
     * Returns null for an unknown hash. Its body has no known length, so the rest of the buffer is
     * skipped with it: a challenge written after it fails to read instead of being misread.
     */
    public static @Nullable Challenge readChallenge(@NotNull ByteBuf byteBuffer) {
        final int hash = byteBuffer.readInt();
        final Class<? extends Challenge> challengeClass = HASH_TO_CLASS_MAP.get(hash);

        if (challengeClass == null) {
            LOGGER.error("[ChallengeRegistry] Failed to find challenge class for hash '{}'.", hash);
            byteBuffer.skipBytes(byteBuffer.readableBytes());
            return null;
        }

        try {
            // Needs a public ByteBuf constructor. If that constructor throws, even on a short
            // buffer, it arrives as InvocationTargetException and gives null, with the buffer left
            // where reading stopped.
            return challengeClass.getConstructor(ByteBuf.class).newInstance(byteBuffer);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            LOGGER.error("[ChallengeRegistry] Failed to instantiate challenge for class '{}'.", challengeClass.getName(), e);
            return null;
        }
    }
}
