package com.cyvovia.bflib.cloud.common;

import com.cyvovia.bflib.common.util.MapDifferenceChecker;

import it.unimi.dsi.fastutil.objects.Object2BooleanMap;
import it.unimi.dsi.fastutil.objects.Object2BooleanMaps;
import it.unimi.dsi.fastutil.objects.Object2BooleanOpenHashMap;

import java.util.Map;

import javax.annotation.OverridingMethodsMustInvokeSuper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Abstract class for feature flags.
 */
public abstract class AbstractFeatureFlagManager {

    /**
     * Shared by every subclass; log entries for all managers appear under the same "FeatureFlags"
     * name.
     */
    private static final @NotNull Logger LOGGER = LogManager.getLogger("FeatureFlags");

    /**
     * Subclasses may change this map directly, but only the setters below call
     * featureFlagsChanged, so direct edits must notify on their own.
     */
    protected final @NotNull Object2BooleanMap<String> featureFlags = new Object2BooleanOpenHashMap<>();

    /**
     * Gets an unmodifiable collection of feature flags.
     *
     * @return {@link Object2BooleanMap} instance unmodifiable.
     */
    public @NotNull Object2BooleanMap<String> getFeatureFlags() {
        // A read-only view, not a snapshot: callers see later changes but cannot write through it.
        return Object2BooleanMaps.unmodifiable(this.featureFlags);
    }

    /**
     * Sets the feature flags in the {@link AbstractFeatureFlagManager#featureFlags} object.
     *
     * @param map The map of feature flags to set.
     */
    @OverridingMethodsMustInvokeSuper
    public void setFeatureFlags(@NotNull Map<String, Boolean> map) {

        // Clearing first makes the incoming map a full replacement, so flags missing from it
        // become absent and read as the caller's default.
        this.featureFlags.clear();
        this.featureFlags.putAll(map);
        // Fires on every bulk set, even when the new map equals the old one.
        this.featureFlagsChanged();
    }

    /**
     * Sets a single feature flag.
     *
     * @param feature The feature name
     * @param isOn    If the flag should be on or off
     */
    @OverridingMethodsMustInvokeSuper
    public void setFeatureFlag(@NotNull String feature, boolean isOn) {

        // Snapshot taken before the put so the change check can compare old and new state.
        MapDifferenceChecker<String, Boolean> mapDifference = new MapDifferenceChecker<>(this.featureFlags);
        this.featureFlags.put(feature, isOn);
        // Only notifies when the value actually changed, so setting a flag to its current value
        // triggers no callback.
        if (mapDifference.isDifferent(this.featureFlags)) {
            this.featureFlagsChanged();
        }

        // Logged on every call, including ones that changed nothing.
        LOGGER.info("Setting feature flag '{}' to '{}'", feature, isOn ? "Enabled" : "Disabled");
    }

    /**
     * Checks if a feature is enabled, defaults to 'false' if flag is not present.
     *
     * @param feature The feature name to check
     * @return If the flag is enabled
     */
    public boolean isEnabled(@NotNull String feature) {
        return this.isEnabled(feature, false);
    }

    /**
     * Checks if a feature is enabled, and defaults to provided default state if not present.
     *
     * @param feature The feature name to check
     * @param def     If the flag is not present, what the state should be
     * @return If the flag is enabled
     */
    public boolean isEnabled(@NotNull String feature, boolean def) {
        // An absent flag and an explicit entry are told apart only here; a stored false overrides
        // a default of true.
        return this.featureFlags.getOrDefault(feature, def);
    }

    /**
     * Runs a runnable if this feature is enabled.
     *
     * @param feature  The feature to check.
     * @param runnable The action to run if the feature is enabled.
     */
    public void ifEnabled(@NotNull String feature, @NotNull Runnable runnable) {

        // Missing flags count as disabled, so the runnable never runs for an unknown feature.
        if (this.isEnabled(feature)) {
            runnable.run();
        }
    }

    /**
     * A method to be called when the {@link AbstractFeatureFlagManager#featureFlags} get changed.
     */
    protected abstract void featureFlagsChanged();
}
