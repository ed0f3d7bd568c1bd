/*
 * Static helpers that fix the binary layout of packet bodies: each write method has a read
 * counterpart, and a packet must read fields in the order it wrote them. Collections, maps,
 * strings and byte arrays start with a 4-byte int count or length. Optionals start with a one-byte
 * presence flag, booleans are one byte, enums are one ordinal byte and UUIDs are two longs. The
 * generic list, set and map readers take a ByteBufReader per element and the generic writers a
 * ByteBufWriter, so typed helpers such as the UUID set or challenge list only supply those
 * functions.
 */
package com.cyvovia.bflib.cloud.packet;

import com.cyvovia.bflib.cloud.common.MatchData;
import com.cyvovia.bflib.cloud.common.item.CloudItemStack;
import com.cyvovia.bflib.cloud.common.player.PlayerDataContext;
import com.cyvovia.bflib.cloud.common.player.challenge.Challenge;
import com.cyvovia.bflib.cloud.common.player.challenge.ChallengeRegistry;
import com.cyvovia.bflib.cloud.common.player.status.PublicPlayerStatus;
import com.cyvovia.bflib.cloud.common.profanity.Profanity;
import com.cyvovia.bflib.exceptions.InvalidEnumReadException;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.objects.Object2BooleanMap;
import it.unimi.dsi.fastutil.objects.Object2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectSet;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Core interface for all network packets in the BFLIB system. This interface defines the basic structure and behavior that
 * all packet implementations must follow.
 * <p>
 * Implementations of this interface should properly handle serialisation such that data is written and read from buffer in
 * the same order or else decoding will fail, throwing an exception.
 */
public interface IPacket {

    /**
     * Upper bound on the length prefix accepted by readByteArray and readString: 1,048,576 bytes.
     */
    int MAX_BYTE_ARRAY_SIZE = 1024 * 1024;
    /**
     * Cap on the initial capacity of collections built while reading, so a large count does not
     * reserve a large backing array before any element is read; the collection still grows past it
     * as elements arrive.
     */
    int MAX_PRESIZE = 1024;

    /**
     * Keys are UUIDs and values come from the PublicPlayerStatus buffer constructor;
     * writeStatusMap writes the same pairs with encode.
     */
    @SuppressWarnings("Convert2MethodRef")
    static @NotNull Map<UUID, PublicPlayerStatus> readStatusMap(@NotNull ByteBuf buffer) throws IOException {
        return readMap(buffer, IPacket::readUUID, PublicPlayerStatus::new);
    }

    static void writeStatusMap(@NotNull ByteBuf buffer, @NotNull Map<UUID, PublicPlayerStatus> map) throws IOException {
        writeMap(buffer, map, IPacket::writeUUID, (buf, playerStatus) -> playerStatus.encode(buf));
    }

    /**
     * True is byte 1 and false is byte 0, one byte either way.
     */
    static void writeBoolean(@NotNull ByteBuf buffer, boolean value) {
        buffer.writeByte(value ? 1 : 0);
    }

    /**
     * Only byte 1 reads as true; 0, 2 or any other value reads as false.
     */
    static boolean readBoolean(@NotNull ByteBuf buffer) {
        return buffer.readByte() == 1;
    }

    /**
     * Writes the packet data to the buffer.
     *
     * @param buffer Buffer to write to.
     */
    void writePacketToBuffer(@NotNull ByteBuf buffer) throws IOException;

    /**
     * Gets the packet identifier for this packet type.
     *
     * @return The PacketIdentifier instance representing this packet type
     */
    @NotNull PacketIdentifier getPacketIdentifier();

    /**
     * Reads the isSelf flag byte, then the type ordinal, in the order writePlayerDataContext
     * writes them.
     */
    static @NotNull PlayerDataContext readPlayerDataContext(@NotNull ByteBuf buf) throws IOException {
        return new PlayerDataContext(buf.readByte() == 1, readEnum(buf, PlayerDataContext.PlayerDataContextType.class));
    }

    static void writePlayerDataContext(@NotNull ByteBuf buf, @NotNull PlayerDataContext context) throws IOException {
        buf.writeByte(context.isSelf() ? 1 : 0);
        writeEnum(buf, context.type());
    }

    /**
     * Reads a 4-byte count and rejects it if negative or larger than the bytes still readable, for
     * example a count of 500 with 20 readable bytes throws IllegalArgumentException. The check
     * compares elements to bytes, so it only bounds the count roughly.
     */
    static int readSize(@NotNull ByteBuf buffer) {
        final int size = buffer.readInt();
        if (size < 0 || size > buffer.readableBytes()) {
            throw new IllegalArgumentException(
                    "Invalid length prefix " + size + " (readable bytes: " + buffer.readableBytes() + ")");
        }
        return size;
    }

    /**
     * Clamps a count into 0 to MAX_PRESIZE for use as an initial capacity: 5000 gives 1024, -3
     * gives 0, 10 stays 10.
     */
    static int presize(int size) {
        return Math.min(Math.max(size, 0), MAX_PRESIZE);
    }

    /**
     * Calls the reader exactly size times and keeps whatever it returns, null included.
     */
    static <T> @NotNull ObjectList<T> readList(@NotNull ByteBuf buffer, @NotNull ByteBufReader<T> reader) throws IOException {
        final int size = readSize(buffer);
        final ObjectList<T> list = new ObjectArrayList<>(presize(size));
        for (int i = 0; i < size; ++i) {
            list.add(reader.read(buffer));
        }
        return list;
    }

    /**
     * Like readList, but null results are dropped, so the list can be shorter than the count; the
     * loop still runs size times, so each reader call must consume its element's bytes even when
     * it returns null.
     */
    static <T> @NotNull ObjectList<T> readListSkippingNulls(@NotNull ByteBuf buffer, @NotNull ByteBufReader<T> reader) throws IOException {
        final int size = readSize(buffer);
        final ObjectList<T> list = new ObjectArrayList<>(presize(size));
        for (int i = 0; i < size; ++i) {
            final T item = reader.read(buffer);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Duplicate elements collapse, so the set can hold fewer items than the count read from the
     * buffer.
     */
    static <T> @NotNull ObjectSet<T> readSet(@NotNull ByteBuf buffer, @NotNull ByteBufReader<T> reader) throws IOException {
        final int size = readSize(buffer);
        final ObjectSet<T> set = new ObjectOpenHashSet<>(presize(size));
        for (int i = 0; i < size; ++i) {
            set.add(reader.read(buffer));
        }
        return set;
    }

    /**
     * Each entry is a key then a value; a repeated key keeps the later value, so the map can end
     * up smaller than the count.
     */
    static <K, V> @NotNull Map<K, V> readMap(@NotNull ByteBuf buffer, @NotNull ByteBufReader<K> keyReader,
                                             @NotNull ByteBufReader<V> valueReader) throws IOException {
        final int size = readSize(buffer);
        final Map<K, V> map = new Object2ObjectOpenHashMap<>(presize(size));
        for (int i = 0; i < size; ++i) {
            final K key = keyReader.read(buffer);
            final V value = valueReader.read(buffer);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Writes size() first, then each element in the collection's iteration order; readList,
     * readSet and their wrappers expect this layout.
     */
    static <T> void writeCollection(@NotNull ByteBuf buffer, @NotNull Collection<T> collection,
                                    @NotNull ByteBufWriter<T> writer) throws IOException {
        buffer.writeInt(collection.size());
        for (T element : collection) {
            writer.write(buffer, element);
        }
    }

    /**
     * Key then value for each entry, matching readMap.
     */
    static <K, V> void writeMap(@NotNull ByteBuf buffer, @NotNull Map<K, V> map,
                                @NotNull ByteBufWriter<K> keyWriter, @NotNull ByteBufWriter<V> valueWriter) throws IOException {
        buffer.writeInt(map.size());
        for (Map.Entry<K, V> entry : map.entrySet()) {
            keyWriter.write(buffer, entry.getKey());
            valueWriter.write(buffer, entry.getValue());
        }
    }

    /**
     * The length must be non-negative, at most MAX_BYTE_ARRAY_SIZE and no more than the readable
     * bytes, so a length of 2,000,000 throws even if that much data is present.
     */
    static byte @NotNull [] readByteArray(@NotNull ByteBuf buffer) {
        final int length = buffer.readInt();
        if (length < 0 || length > MAX_BYTE_ARRAY_SIZE || length > buffer.readableBytes()) {
            throw new IllegalArgumentException("Invalid byte array length: " + length);
        }
        final byte[] array = new byte[length];
        buffer.readBytes(array);
        return array;
    }

    /**
     * Int length followed by the raw bytes.
     */
    static void writeByteArray(@NotNull ByteBuf buffer, byte @NotNull [] array) {
        buffer.writeInt(array.length);
        buffer.writeBytes(array);
    }

    /**
     * Int count followed by that many strings in readString's format.
     */
    static @NotNull ObjectList<String> readStringList(@NotNull ByteBuf buffer) {
        final int length = readSize(buffer);
        ObjectList<String> elements = new ObjectArrayList<>(presize(length));
        for (int i = 0; i < length; ++i) {
            elements.add(readString(buffer));
        }
        return elements;
    }

    static void writeStringList(@NotNull ByteBuf buffer, @NotNull ObjectList<String> elements) {
        buffer.writeInt(elements.size());
        for (String s : elements) {
            writeString(buffer, s);
        }
    }

    /**
     * Each entry is a string key followed by one byte, and only 1 reads as true. The fastutil
     * boolean map is returned as a Map<String, Boolean>.
     */
    static @NotNull Map<String, Boolean> readFeatureFlags(@NotNull ByteBuf buffer) {
        final int length = readSize(buffer);
        Object2BooleanMap<String> featureFlags = new Object2BooleanOpenHashMap<>(presize(length));

        for (int i = 0; i < length; ++i) {
            final String key = readString(buffer);
            final boolean value = buffer.readByte() == 1;
            featureFlags.put(key, value);
        }

        return featureFlags;
    }

    /**
     * The Boolean value is unboxed into byte 1 or 0, matching readFeatureFlags.
     */
    static void writeFeatureFlags(@NotNull ByteBuf buffer, @NotNull Map<String, Boolean> featureFlags) {
        buffer.writeInt(featureFlags.size());
        for (Map.Entry<String, Boolean> entry : featureFlags.entrySet()) {
            IPacket.writeString(buffer, entry.getKey());
            buffer.writeByte(entry.getValue() ? 1 : 0);
        }
    }

    /**
     * Each element is built by the Profanity buffer constructor and must consume exactly what
     * Profanity.write produced.
     */
    static @NotNull ObjectList<Profanity> readProfanityList(@NotNull ByteBuf buffer) {
        final int count = readSize(buffer);
        final ObjectList<Profanity> profanities = new ObjectArrayList<>(presize(count));
        for (int i = 0; i < count; ++i) {
            profanities.add(new Profanity(buffer));
        }
        return profanities;
    }

    static void writeProfanityList(@NotNull ByteBuf buffer, @NotNull List<Profanity> profanities) {
        // Write count
        buffer.writeInt(profanities.size());

        // Write profanities
        for (Profanity profanity : profanities) {
            profanity.write(buffer);
        }
    }

    /**
     * A null value is a single 0 byte; otherwise byte 1 is followed by the string.
     */
    static void writeOptionalString(@NotNull ByteBuf buffer, @Nullable String value) {
        buffer.writeByte(value != null ? 1 : 0);
        if (value != null) {
            writeString(buffer, value);
        }
    }

    /**
     * Only flag 1 makes it read a string; any other flag byte returns null and consumes nothing
     * more.
     */
    static @Nullable String readOptionalString(@NotNull ByteBuf buffer) {
        if (buffer.readByte() == 1) {
            return readString(buffer);
        }
        return null;
    }

    /**
     * Same layout as writeOptionalUUID, a flag byte then 16 bytes when it is 1, but returns an
     * Optional where the writer takes a nullable UUID.
     */
    static @NotNull Optional<UUID> readUUIDOptional(@NotNull ByteBuf buffer) throws IOException {
        if (buffer.readByte() == 1) {
            return Optional.of(readUUID(buffer));
        }
        return Optional.empty();
    }

    static void writeOptionalUUID(@NotNull ByteBuf buffer, @Nullable UUID uuid) throws IOException {
        buffer.writeByte(uuid != null ? 1 : 0);
        if (uuid != null) {
            writeUUID(buffer, uuid);
        }
    }

    /**
     * Host string then int port. The InetSocketAddress(String, int) constructor tries to resolve
     * the host name and throws IllegalArgumentException for a port outside 0 to 65535.
     */
    static @NotNull InetSocketAddress readInetSocketAddress(@NotNull ByteBuf buffer) {
        return new InetSocketAddress(readString(buffer), buffer.readInt());
    }

    /**
     * getHostString returns the literal or name without a reverse lookup.
     */
    static void writeInetSocketAddress(@NotNull ByteBuf buffer, @NotNull InetSocketAddress socketAddress) {
        writeString(buffer, socketAddress.getHostString());
        buffer.writeInt(socketAddress.getPort());
    }

    /**
     * Int count followed by that many 4-byte ints.
     */
    static @NotNull IntList readIntList(@NotNull ByteBuf buffer) {
        final int size = readSize(buffer);
        final IntList list = new IntArrayList(presize(size));
        for (int i = 0; i < size; i++) {
            list.add(buffer.readInt());
        }
        return list;
    }

    static void writeIntList(@NotNull ByteBuf buffer, @NotNull IntList list) {
        buffer.writeInt(list.size());
        for (int i : list) {
            buffer.writeInt(i);
        }
    }

    /**
     * ClassValue computes the constant array once per enum class and reuses it, so readEnum does
     * not fetch a fresh array on every call; readEnum only reads from it.
     */
    ClassValue<Enum<?>[]> ENUM_CONSTANTS = new ClassValue<>() {
        @Override
        protected Enum<?>[] computeValue(@NotNull Class<?> type) {
            return (Enum<?>[]) type.getEnumConstants();
        }
    };

    /**
     * The ordinal is a signed byte, so only 0 to 127 can be read, and it must also be below the
     * number of constants; for a three-constant enum, ordinal 5 throws InvalidEnumReadException.
     */
    @SuppressWarnings("unchecked")
    static @NotNull <T extends Enum<T>> T readEnum(@NotNull ByteBuf buffer, @NotNull Class<T> enumClass) throws IOException {
        final byte ordinal = buffer.readByte();
        T[] values = (T[]) ENUM_CONSTANTS.get(enumClass);
        if (ordinal < 0 || ordinal >= values.length) {
            throw new InvalidEnumReadException(
                    "Invalid ordinal value for enum type " + enumClass.getName() +
                            ": " + ordinal +
                            " (valid range: 0 - " + (values.length - 1) + ")"
            );
        }
        return values[ordinal];
    }

    /**
     * Only the ordinal goes on the wire, so both ends need the same constants in the same order;
     * reordering the enum changes what every stored or sent value decodes to.
     */
    static void writeEnum(@NotNull ByteBuf buffer, @NotNull Enum<?> value) throws IOException {
        buffer.writeByte(value.ordinal());
    }

    /**
     * Java evaluates arguments left to right, so the first long read becomes the most significant
     * bits, matching writeUUID.
     */
    static @NotNull UUID readUUID(@NotNull ByteBuf buffer) throws IOException {
        return new UUID(buffer.readLong(), buffer.readLong());
    }

    static void writeUUID(@NotNull ByteBuf buffer, @NotNull UUID uuid) throws IOException {
        buffer.writeLong(uuid.getMostSignificantBits());
        buffer.writeLong(uuid.getLeastSignificantBits());
    }

    /**
     * Duplicate UUIDs collapse, so the result can be smaller than the count read.
     */
    static @NotNull ObjectSet<UUID> readUUIDSet(@NotNull ByteBuf buffer) throws IOException {
        return readSet(buffer, IPacket::readUUID);
    }

    static void writeUUIDSet(@NotNull ByteBuf buffer, @NotNull ObjectSet<UUID> set) throws IOException {
        writeCollection(buffer, set, IPacket::writeUUID);
    }

    /**
     * UTF-8 length can differ from the character count ("é" is 1 char but 2 bytes), so 4 bytes are
     * reserved, the text is encoded, and the real byte count is written back into the reserved
     * slot.
     */
    static void writeString(@NotNull ByteBuf buffer, @NotNull String value) {
        final int lengthIndex = buffer.writerIndex();
        buffer.writeInt(0); // placeholder
        int bytesWritten = ByteBufUtil.writeUtf8(buffer, value);
        buffer.setInt(lengthIndex, bytesWritten);
    }

    /**
     * The text is decoded at the current reader index without moving it, then skipBytes advances
     * past exactly length bytes; the prefix is bounded like readByteArray's.
     */
    static @NotNull String readString(@NotNull ByteBuf buffer) {
        final int length = buffer.readInt();
        if (length < 0 || length > MAX_BYTE_ARRAY_SIZE || length > buffer.readableBytes()) {
            throw new IllegalArgumentException("Invalid string length: " + length);
        }
        String str = buffer.toString(buffer.readerIndex(), length, StandardCharsets.UTF_8);
        buffer.skipBytes(length);
        return str;
    }

    /**
     * Each stack writes itself; readCloudItemStackList rebuilds them with the CloudItemStack
     * buffer constructor.
     */
    static void writeCloudItemStackList(@NotNull ByteBuf buffer, @NotNull List<CloudItemStack> cloudItemStacks) throws IOException {
        writeCollection(buffer, cloudItemStacks, (buf, instance) -> instance.write(buf));
    }

    static @NotNull ObjectList<CloudItemStack> readCloudItemStackList(@NotNull ByteBuf buffer) throws IOException {
        return readList(buffer, CloudItemStack::new);
    }

    /**
     * Each MatchData writes itself; readMatchDataList reads them back through
     * readInstanceFromStream.
     */
    static void writeMatchDataList(@NotNull ByteBuf buffer, @NotNull ObjectList<MatchData> matchDatas) throws IOException {
        writeCollection(buffer, matchDatas, (buf, instance) -> instance.write(buf));
    }

    static @NotNull ObjectList<MatchData> readMatchDataList(@NotNull ByteBuf buffer) throws IOException {
        return readList(buffer, MatchData::readInstanceFromStream);
    }

    /**
     * Int count followed by one ordinal byte per element; repeated ordinals collapse into one set
     * member.
     */
    static @NotNull <T extends Enum<T>> EnumSet<T> readEnumSet(@NotNull ByteBuf buffer, @NotNull Class<T> enumClass) throws IOException {
        final int length = readSize(buffer);
        final EnumSet<T> enumSet = EnumSet.noneOf(enumClass);
        for (int i = 0; i < length; ++i) {
            enumSet.add(readEnum(buffer, enumClass));
        }
        return enumSet;
    }

    /**
     * Writes the set's size, then each member's ordinal in EnumSet iteration order.
     */
    static <T extends Enum<T>> void writeEnumSet(@NotNull ByteBuf buffer, @NotNull EnumSet<T> enumSet) throws IOException {
        buffer.writeInt(enumSet.size());
        for (T element : enumSet) {
            writeEnum(buffer, element);
        }
    }

    /**
     * Returns a list of entries, not a map, so repeated UUIDs are all kept; each entry is a UUID
     * followed by an enum set.
     */
    static @NotNull <T extends Enum<T>> ObjectList<Map.Entry<UUID, EnumSet<T>>> readEnumSetMap(@NotNull ByteBuf buffer, @NotNull Class<T> enumClass) throws IOException {
        return readList(buffer, buf -> Map.entry(
                readUUID(buf),
                IPacket.readEnumSet(buf, enumClass)
        ));
    }

    /**
     * Count, then for each entry a UUID and its enum set, as readEnumSetMap expects.
     */
    static <T extends Enum<T>> void writeEnumSetMap(@NotNull ByteBuf buffer, @NotNull List<Map.Entry<UUID, EnumSet<T>>> map) throws IOException {
        writeCollection(buffer, map, (buf, entry) -> {
            IPacket.writeUUID(buf, entry.getKey());
            IPacket.writeEnumSet(buf, entry.getValue());
        });
    }

    /**
     * Decoding is left to ChallengeRegistry, which can return null for a challenge it cannot
     * decode.
     */
    static @Nullable Challenge readChallenge(@NotNull ByteBuf buffer) throws IOException {
        return ChallengeRegistry.readChallenge(buffer);
    }

    static void writeChallenge(@NotNull Challenge challenge, @NotNull ByteBuf buffer) throws IOException {
        ChallengeRegistry.writeChallenge(challenge, buffer);
    }

    /**
     * Challenges that ChallengeRegistry cannot decode come back as null and are dropped; an unknown
     * hash takes the rest of the buffer with it, so a challenge after it fails to read.
     */
    static @NotNull ObjectList<Challenge> readChallengeList(@NotNull ByteBuf buffer) throws IOException {
        return readListSkippingNulls(buffer, IPacket::readChallenge);
    }

    /**
     * The count covers every challenge written, while readChallengeList drops any that come back
     * null, so the reader may end up with fewer.
     */
    static void writeChallengeList(@NotNull ByteBuf buffer, @NotNull List<Challenge> challenges) throws IOException {
        writeCollection(buffer, challenges, (buf, challenge) -> writeChallenge(challenge, buf));
    }
}
