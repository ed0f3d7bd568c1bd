/*
 * Holds one owned instance of a cloud item: a UUID that identifies the instance, the numeric item
 * id, a mint value and a JSON metadata object that stores stickers. A stack is either built with a
 * random or given UUID and mint, or filled from a ByteBuf by read. read and write use the same
 * field order: int item id, UUID, double mint, then metadata as a JSON string. The CloudItem is
 * looked up lazily from a CloudRegistry and kept on the stack, and equality and hashing use the
 * UUID alone.
 */
package com.cyvovia.bflib.cloud.common.item;

import com.cyvovia.bflib.cloud.common.CloudRegistry;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class CloudItemStack {

    @NotNull
    private UUID uuid;
    private int itemID;
    private double mint;
    private @NotNull JsonObject metaData = new JsonObject();

    /**
     * Filled by getCloudItem. It is not written by write and not carried over by copy.
     */
    @Nullable
    private CloudItem<?> cloudItem;

    public CloudItemStack(int itemID) {
        this(UUID.randomUUID(), itemID);
    }

    /**
     * Every field, including the UUID, is set by read, so this buffer must hold a stack written by
     * write.
     */
    public CloudItemStack(@NotNull ByteBuf byteBuffer) throws IOException {
        this.read(byteBuffer);
    }

    public CloudItemStack(@NotNull UUID uuid, int itemID) {
        this.uuid = uuid;
        this.itemID = itemID;
        this.mint = mintStack(ThreadLocalRandom.current());
    }

    public CloudItemStack(@NotNull UUID uuid, int itemID, double mint) {
        this.uuid = uuid;
        this.itemID = itemID;
        this.mint = mint;
    }

    /**
     * Only the item's id is kept, so getCloudItem still resolves the item through a registry.
     */
    public CloudItemStack(@NotNull CloudItem<?> cloudItem) {
        this.uuid = UUID.randomUUID();
        this.itemID = cloudItem.getId();
        this.mint = mintStack(ThreadLocalRandom.current());
    }

    public @NotNull String getDisplayName(@NotNull CloudRegistry cloudRegistry) {
        return this.getDisplayName(cloudRegistry, false);
    }

    public @NotNull String getDisplayName(@NotNull CloudRegistry cloudRegistry, boolean displayFirst) {
        CloudItem<?> item = this.getCloudItem(cloudRegistry);
        return item == null ? "Unknown" : item.getDisplayName(displayFirst);
    }

    /**
     * A null lookup is not stored, so an unknown id is looked up again on each call.
     */
    public @Nullable CloudItem<?> getCloudItem(@NotNull CloudRegistry cloudRegistry) {
        if (this.cloudItem != null) {
            return this.cloudItem;
        }

        this.cloudItem = cloudRegistry.getItem(this.itemID);
        return this.cloudItem;
    }

    public @NotNull UUID getUUID() {
        return this.uuid;
    }

    public int getItemId() {
        return this.itemID;
    }

    public void read(@NotNull ByteBuf byteBuffer) throws IOException {
        this.itemID = byteBuffer.readInt();
        this.uuid = IPacket.readUUID(byteBuffer);
        this.mint = byteBuffer.readDouble();

        String metaDataString = IPacket.readString(byteBuffer);
        // An empty string gives an empty object; any other text must parse to a JSON object, or
        // getAsJsonObject throws.
        this.metaData = metaDataString.isEmpty() ? new JsonObject() : JsonParser.parseString(metaDataString).getAsJsonObject();
    }

    public void write(@NotNull ByteBuf byteBuffer) throws IOException {
        byteBuffer.writeInt(this.itemID);
        IPacket.writeUUID(byteBuffer, this.uuid);
        byteBuffer.writeDouble(this.mint);

        // Empty metadata is written as "{}", which read parses back to an empty object.
        String metaDataString = this.metaData.toString();
        IPacket.writeString(byteBuffer, metaDataString);
    }

    public void clearSticker(int stickerIndex) {
        this.metaData.remove("sticker" + stickerIndex);
    }

    public boolean hasSticker(int stickerIndex) {
        return this.getSticker(stickerIndex) != -1;
    }

    public void setSticker(int stickerIndex, @NotNull CloudItem<?> cloudItem) {
        this.setSticker(stickerIndex, cloudItem.getId());
    }

    public void setSticker(int stickerIndex, int stickerItem) {
        // The key is "sticker" plus the index, so index 2 uses "sticker2"; an existing value under
        // that key is overwritten.
        this.metaData.addProperty("sticker" + stickerIndex, stickerItem);
    }

    public int getSticker(int stickerIndex) {
        String stickerKey = "sticker" + stickerIndex;
        // -1 means no sticker, so a stored sticker id of -1 is reported as absent by hasSticker.
        return this.metaData.has(stickerKey) ? this.metaData.get(stickerKey).getAsInt() : -1;
    }

    public double getMint() {
        return mint;
    }

    public void setMint(double mint) {
        this.mint = mint;
    }

    public static double mintStack(@Nonnull Random random) {
        // The square root of a uniform value in [0, 1) stays in [0, 1) but leans towards 1: a draw
        // of 0.25 gives 0.5, so only a quarter of mints fall below 0.5.
        return Math.sqrt(random.nextDouble());
    }

    public @NotNull JsonObject getMetaData() {
        return metaData;
    }

    public @NotNull CloudItemStack copy() {
        // The constructor draws a mint that the next line replaces. The copy keeps the same UUID,
        // so it equals the original.
        CloudItemStack newStack = new CloudItemStack(uuid, itemID);
        newStack.mint = this.mint;
        newStack.metaData = this.metaData.deepCopy();
        return newStack;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof CloudItemStack cloudItemStack)) return false;
        // Two stacks with the same UUID are equal even when their item ids or metadata differ.
        return cloudItemStack.uuid.equals(this.uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
