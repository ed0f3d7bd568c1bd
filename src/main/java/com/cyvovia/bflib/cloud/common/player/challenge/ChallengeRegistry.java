package com.cyvovia.bflib.cloud.common.player.challenge;

import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Maps challenge types to their identifier hash, which is written before each challenge, in the
 * same form as RewardRegistry.
 */
public final class ChallengeRegistry {

    private static final @NotNull Logger LOGGER = LogManager.getLogger("ChallengeRegistry");

    private static final @NotNull Int2ObjectMap<Class<? extends Challenge>> HASH_TO_CLASS_MAP = new Int2ObjectOpenHashMap<>();

    private static final @NotNull Object2ObjectMap<Class<? extends Challenge>, PacketIdentifier> CLASS_TO_IDENTIFIER_MAP = new Object2ObjectOpenHashMap<>();

    static {
        HASH_TO_CLASS_MAP.put(Challenge.ID.hash(), Challenge.class);
        CLASS_TO_IDENTIFIER_MAP.put(Challenge.class, Challenge.ID);
    }

    private ChallengeRegistry() {
    }

    public static void writeChallenge(@NotNull Challenge challenge, @NotNull ByteBuf byteBuffer) throws IOException {
        final PacketIdentifier identifier = CLASS_TO_IDENTIFIER_MAP.get(challenge.getClass());

        if (identifier == null) {
            throw new IOException("Unrecognized challenge class: " + challenge.getClass().getName());
        }

        byteBuffer.writeInt(identifier.hash());
        challenge.write(byteBuffer);
    }

    /**
     * Returns null for an unknown hash, leaving that challenge's body unread.
     */
    public static @Nullable Challenge readChallenge(@NotNull ByteBuf byteBuffer) throws IOException {
        final int hash = byteBuffer.readInt();
        final Class<? extends Challenge> challengeClass = HASH_TO_CLASS_MAP.get(hash);

        if (challengeClass == null) {
            LOGGER.error("[ChallengeRegistry] Failed to find challenge class for hash '{}'.", hash);
            return null;
        }

        try {
            return challengeClass.getConstructor(ByteBuf.class).newInstance(byteBuffer);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            LOGGER.error("[ChallengeRegistry] Failed to instantiate challenge for class '{}'.", challengeClass.getName(), e);
            return null;
        }
    }
}
