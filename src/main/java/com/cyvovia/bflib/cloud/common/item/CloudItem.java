package com.cyvovia.bflib.cloud.common.item;

import com.cyvovia.bflib.cloud.common.CloudRegistry;
import com.cyvovia.bflib.common.RandomCollection;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Self-typed so the chained setters return the concrete subclass. The constructor registers each
 * item in CloudItems.CLOUD_ITEMS as a side effect.
 */
public class CloudItem<T extends CloudItem<T>> {

    private static final @NotNull String DEFAULT_SUFFIX = "Default";

    /**
     * Shared by every registry and never invalidated once set, so items registered after the first
     * getRandomDrop call never drop.
     */
    private static @Nullable Map<CloudItemRarity, List<CloudItem<?>>> cachedItemsByRarity = null;
    private static @Nullable RandomCollection<CloudItemRarity> cachedRarityCollection = null;

    private final int id;
    private final @NotNull CloudResourceLocation cloudResourceLocation;
    private final @NotNull String name;

    // Properties
    private @Nullable String author = null;
    private @NotNull String suffix = DEFAULT_SUFFIX;
    private @Nullable String collection = null;
    /**
     * Kept in step with suffix, so it must be updated whenever suffix changes; setSuffix does
     * this.
     */
    private @NotNull String displaySuffix = DEFAULT_SUFFIX.toLowerCase(Locale.ROOT);
    private float skin = 0.0F;
    private boolean isDefault = false;
    private boolean canEquip = true;
    private boolean canShowcase = true;
    private boolean deprecated = false;
    private @NotNull CloudItemType cloudItemType = CloudItemType.GENERIC;
    private @NotNull CloudItemRarity rarity = CloudItemRarity.DEFAULT;

    /**
     * Constructs a new {@link CloudItem}.
     *
     * @param id                    Numeric item id.
     * @param name                  Item name.
     * @param cloudResourceLocation Minecraft item this CloudItem corresponds to.
     */
    public CloudItem(int id, @NotNull String name, @NotNull CloudResourceLocation cloudResourceLocation) {
        this.id = id;
        this.name = name;
        this.cloudResourceLocation = cloudResourceLocation;
        // A duplicate id throws before the item is registered, so the first registration is kept.
        if (CloudItems.CLOUD_ITEMS.containsKey(id)) {
            throw new IllegalArgumentException("Cloud item with ID " + id + " already exists!");
        }

        // This publishes a partly built object: properties set later through the setters are not
        // yet applied at registration time.
        CloudItems.CLOUD_ITEMS.put(id, this);
    }

    /**
     * Retrieves the {@link CloudItem} associated with a specific model path and skin ID.
     * This method is useful for mapping model-based identifiers to their corresponding {@link CloudItem}.
     *
     * @param cloudRegistry The {@link CloudRegistry} instance to search.
     * @param modelPath The {@link CloudResourceLocation} of the model.
     * @param skinId The ID of the skin to match.
     * @return The matching {@link CloudItem}, or {@code null} if not found.
     */
    public static @Nullable CloudItem<?> getItemFromSkinId(@NotNull CloudRegistry cloudRegistry, @NotNull CloudResourceLocation modelPath, float skinId) {
        // Compares skins with exact float equality, so the skin passed in must be exactly the
        // value stored on the item.
        return cloudRegistry.getItems().stream()
                .filter(item -> item.getMinecraftItem().equals(modelPath) && item.getSkin() == skinId)
                .findFirst()
                .orElse(null);
    }

    /**
     * Retrieves a randomly selected {@link CloudItemStack} from the given cloud registry,
     * weighted by its {@link CloudItem}'s {@link CloudItemRarity} probability.
     *
     * <p>Items marked as {@code isDefault()} or deprecated, and items whose rarity or type has
     * no drop chance, are excluded from this selection.</p>
     *
     * <p>This method caches both the rarity-based item mapping and a {@link RandomCollection}
     * on the first call and reuses them afterwards; the cache is not rebuilt if the registry changes.</p>
     *
     * @param cloudRegistry the registry containing available cloud items.
     * @return a randomly selected {@link CloudItemStack}.
     */
    public static synchronized @NotNull CloudItemStack getRandomDrop(@NotNull CloudRegistry cloudRegistry) {
        // Synchronised, so a concurrent first call never sees the item map set before the rarity
        // collection.
        if (cachedItemsByRarity == null) {
            Map<CloudItemRarity, List<CloudItem<?>>> itemMap = new EnumMap<>(CloudItemRarity.class);

            for (CloudItem<?> item : cloudRegistry.getItems()) {
                if (!item.isDefault() && !item.isDeprecated()) {
                    // A rarity or item type with a drop chance of zero or less excludes the item.
                    // Because only GUN has a positive type chance, only guns can drop.
                    if (item.getRarity().getDropChance() <= 0.0F) continue;
                    if (item.getItemType().getDropChance() <= 0.0F) continue;

                    itemMap.computeIfAbsent(item.getRarity(), k -> new ObjectArrayList<>()).add(item);
                }
            }

            // Only rarities that have at least one candidate item are added, so the selected
            // rarity always has a non-empty list.
            RandomCollection<CloudItemRarity> collection = new RandomCollection<>();
            for (Map.Entry<CloudItemRarity, List<CloudItem<?>>> entry : itemMap.entrySet()) {
                collection.add(entry.getKey().getDropChance(), entry.getKey());
            }

            cachedItemsByRarity = itemMap;
            cachedRarityCollection = collection;
        }

        // If no item qualifies, the collection is empty and what getRandom returns is decided by
        // RandomCollection.
        CloudItemRarity selectedRarity = cachedRarityCollection.getRandom();
        List<CloudItem<?>> candidates = cachedItemsByRarity.get(selectedRarity);
        // The item is picked uniformly within its rarity. For example, with rarity weights 3 and
        // 1, each of two items of the first rarity has a 3/4 × 1/2 = 3/8 chance.
        CloudItem<?> selectedItem = candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));

        return new CloudItemStack(selectedItem);
    }

    /**
     * Returns the first registry item mapped to this Minecraft item. When several skins share one
     * location, iteration order decides which one is returned.
     */
    public static @Nullable CloudItem<?> getCloudItemFromMcItem(@NotNull CloudRegistry cloudRegistry, @NotNull CloudResourceLocation cloudResourceLocation) {
        for (CloudItem<?> cloudItem : cloudRegistry.getItems()) {
            if (cloudItem.getMinecraftItem().equals(cloudResourceLocation)) {
                return cloudItem;
            }
        }

        return null;
    }

    /**
     * Retrieves the unique identifier of this item.
     *
     * @return the item's ID as an {@code int}.
     */
    public int getId() {
        return this.id;
    }

    /**
     * Retrieves the Minecraft item resource location associated with this item.
     *
     * @return the {@link CloudResourceLocation} representing the Minecraft item.
     */
    public @NotNull CloudResourceLocation getMinecraftItem() {
        return this.cloudResourceLocation;
    }

    /**
     * Retrieves the name of this item.
     *
     * @return the item's name as a non-null {@code String}.
     */
    public @NotNull String getName() {
        return this.name;
    }

    /**
     * Retrieves the author of this item, if available.
     *
     * @return an {@code Optional} containing the author's name, or empty if not set.
     */
    public @NotNull Optional<String> getAuthor() {
        return Optional.ofNullable(this.author);
    }

    /**
     * Sets the author of this item.
     *
     * <p>Returns an instance of the specific {@link CloudItem} subclass for method chaining.</p>
     *
     * @param author the name of the author.
     * @return the current {@link CloudItem} instance for chaining.
     */
    public @NotNull T setAuthor(@NotNull String author) {
        this.author = author;
        // Unchecked cast; it is valid only when T is the class being constructed.
        return (T) this;
    }

    /**
     * Retrieves the suffix of this item.
     *
     * @return the item's suffix as a non-null {@code String}.
     */
    public @NotNull String getSuffix() {
        return this.suffix;
    }

    /**
     * Sets the suffix of this item.
     *
     * <p>Returns an instance of the specific {@link CloudItem} subclass for method chaining.</p>
     *
     * @param suffix the new suffix for the item.
     * @return the current {@link CloudItem} instance for chaining.
     */
    public @NotNull T setSuffix(@NotNull String suffix) {
        this.suffix = suffix;
        // For example, the suffix "Dark Blue" becomes "dark_blue".
        this.displaySuffix = suffix.replace(" ", "_").toLowerCase(Locale.ROOT);
        return (T) this;
    }

    /**
     * Retrieves the rarity of this item.
     *
     * @return the item's rarity as a {@link CloudItemRarity} instance.
     */
    public @NotNull CloudItemRarity getRarity() {
        return this.rarity;
    }

    /**
     * Sets the rarity of this item.
     *
     * <p>Returns an instance of the specific {@link CloudItem} subclass for method chaining.</p>
     *
     * @param rarity the new rarity for the item.
     * @return the current {@link CloudItem} instance for chaining.
     */
    public @NotNull T setRarity(@NotNull CloudItemRarity rarity) {
        this.rarity = rarity;
        return (T) this;
    }

    /**
     * Retrieves the collection name of this item, if available.
     *
     * @return the item's collection name, or {@code null} if not set.
     */
    public @Nullable String getCollection() {
        return this.collection;
    }

    /**
     * Sets the collection name of this item.
     *
     * <p>Returns an instance of the specific {@link CloudItem} subclass for method chaining.</p>
     *
     * @param collection the new collection name for the item.
     * @return the current {@link CloudItem} instance for chaining.
     */
    public @NotNull T setCollection(@NotNull String collection) {
        this.collection = collection;
        return (T) this;
    }

    /**
     * Retrieves the display-friendly suffix of this item.
     *
     * <p>This is {@link #getSuffix()} lowercased, with spaces replaced by underscores.</p>
     *
     * @return the display suffix as a non-null {@code String}.
     */
    public @NotNull String getSuffixForDisplay() {
        return this.displaySuffix;
    }

    /**
     * Marks this item as the default item and returns the current instance for method chaining.
     *
     * <p>This method sets the {@code isDefault} flag to {@code true}, indicating that the item
     * serves as the default version of its type within the system.</p>
     *
     * @return the current {@link CloudItem} instance for chaining (of type {@code T}).
     */
    public @NotNull T setDefault() {
        this.isDefault = true;
        return (T) this;
    }

    /**
     * Determines whether this item is the default item.
     *
     * <p>Items marked as default are intended to represent the baseline or common version
     * of a specific item type within the system.</p>
     *
     * @return {@code true} if this item is marked as default, {@code false} otherwise.
     */
    public boolean isDefault() {
        return this.isDefault;
    }

    /**
     * Disables equip functionality for the item by setting {@link #canEquip} to {@code false}.
     *
     * <p>When this method is called, the item will no longer be eligible for equipping,
     * which can affect its state and interactions within the application.</p>
     */
    public void disableEquip() {
        this.canEquip = false;
    }

    /**
     * Checks if the item is eligible for equipping.
     *
     * @return {@code true} if the item can be equipped, {@code false} otherwise.
     */
    public boolean canEquip() {
        return this.canEquip;
    }

    /**
     * Disables showcase functionality for the item by setting {@code canShowcase} to {@code false}.
     *
     * <p>When this method is called, the item will not be eligible for showcase, which can affect
     * its visibility and interactions within the application.</p>
     */
    public void disableShowcase() {
        this.canShowcase = false;
    }

    /**
     * Determines whether the item is eligible to be showcased.
     *
     * <p>An item is eligible for showcase if its {@code canShowcase} field is set to {@code true}.</p>
     *
     * @return {@code true} if the item can be showcased, {@code false} otherwise.
     */
    public boolean canShowcase() {
        return this.canShowcase;
    }

    /**
     * Retrieves the type of the cloud item.
     *
     * <p>The cloud item type is defined by the {@link CloudItemType} enum and specifies
     * the classification of the item within the application.</p>
     *
     * @return the {@link CloudItemType} associated with this item.
     */
    public @NotNull CloudItemType getItemType() {
        return this.cloudItemType;
    }

    /**
     * Sets the type of the cloud item and returns the current instance for method chaining.
     *
     * <p>The cloud item type is defined by the {@link CloudItemType} enum and indicates the
     * classification or category of the item within the application.</p>
     *
     * @param cloudItemType The {@link CloudItemType} to associate with this item. Must not be {@code null}.
     * @return the current {@link CloudItem} instance for chaining (of type {@code T}).
     */
    public @NotNull T setItemType(@NotNull CloudItemType cloudItemType) {
        this.cloudItemType = cloudItemType;
        return (T) this;
    }

    /**
     * Checks if the item is marked as deprecated.
     *
     * @return {@code true} if the item is deprecated, {@code false} otherwise.
     */
    public boolean isDeprecated() {
        return this.deprecated;
    }

    /**
     * Marks the cloud item as deprecated and returns the current instance for method chaining.
     *
     * <p>This method sets the {@code deprecated} flag to {@code true}, indicating that the item
     * is deprecated.</p>
     *
     * @return the current {@link CloudItem} instance for chaining (of type {@code T}).
     */
    public @NotNull T setDeprecated() {
        this.deprecated = true;
        return (T) this;
    }

    /**
     * Retrieves the skin associated with the cloud item.
     *
     * <p>The skin represents the visual appearance or theme applied to the cloud item.
     * It is typically used to customize or differentiate the appearance of the item.</p>
     *
     * @return a {@code float} value representing the skin of the cloud item.
     */
    public float getSkin() {
        return this.skin;
    }

    /**
     * Sets the skin of this item and returns the current instance for method chaining.
     *
     * <p>This method updates the skin value of the item and allows for chaining of
     * further method calls on the same instance.</p>
     *
     * @param skin The new skin value to be set for the item.
     * @return the current {@link CloudItem} instance for chaining (of type {@code T}).
     */
    public @NotNull T setSkin(float skin) {
        this.skin = skin;
        return (T) this;
    }

    /**
     * Retrieves the display name of the item.
     *
     * <p>This method constructs a human-readable name by combining the item's name,
     * a space, and its suffix.</p>
     *
     * @return the display name as a non-null {@code String}.
     */
    public @NotNull String getDisplayName() {
      return this.getDisplayName(false);
    }

    /**
     * With displayFirst set, the suffix comes before the name. An empty suffix returns the name
     * alone, without a stray space.
     */
    public @NotNull String getDisplayName(boolean displayFirst) {
        String name = this.getName();
        String suffix = this.getSuffix();

        // Check if the suffix is empty
        if (suffix.isEmpty()) {
            return name;
        }

        return displayFirst ? (suffix + " " + name) : (name + " " + suffix);
    }

    /**
     * Compares this {@link CloudItem} to another {@link Object} for equality based on their IDs.
     *
     * <p>This method overrides {@code equals} to ensure that two {@link CloudItem} instances
     * are considered equal if they have the same {@code id}. If the other object is not a
     * {@link CloudItem}, the method returns {@code false}.</p>
     *
     * @param object the object to compare with this instance.
     * @return {@code true} if the objects are the same instance or if the other object is a {@link CloudItem}
     *         with the same {@code id}; {@code false} otherwise.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof CloudItem<?> cloudItem)) return false;
        // Equality uses the id alone, which the registry keeps unique.
        return cloudItem.getId() == this.getId();
    }

    /**
     * Returns a hash code for this cloud item based on its unique identifier.
     *
     * <p>This implementation ensures that cloud items with the same {@code id} will
     * produce the same hash code.</p>
     *
     * @return The hash code of this cloud item.
     */
    @Override
    public int hashCode() {
        return Integer.hashCode(getId());
    }
}
