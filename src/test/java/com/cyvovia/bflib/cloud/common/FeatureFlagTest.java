/*
 * Checks the feature-flag manager through a subclass that counts change notifications. Bulk sets
 * replace the whole map, single sets that change nothing stay silent, and absent flags fall back
 * to a default.
 */
package com.cyvovia.bflib.cloud.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FeatureFlagTest {

    static class Flags extends AbstractFeatureFlagManager {
        int changes;

        @Override
        protected void featureFlagsChanged() {
            this.changes++;
        }
    }

    @Test
    void bulkSetsReplaceSingleSetsNotifyOnChangeAndAbsentFlagsDefault() {
        Flags flags = new Flags();
        flags.setFeatureFlags(Map.of("a", true, "b", true));
        // Dropping b counts as a change, so the two bulk sets give two notifications and b reads
        // as disabled.
        flags.setFeatureFlags(Map.of("a", true));
        assertEquals(2, flags.changes);
        assertFalse(flags.isEnabled("b"));
        assertEquals(Map.of("a", true), flags.getFeatureFlags());

        flags.setFeatureFlag("a", true);
        assertEquals(2, flags.changes);
        flags.setFeatureFlag("a", false);
        // Adding c as false still counts as a change, even though an absent flag already reads
        // false, which brings the count to four.
        flags.setFeatureFlag("c", false);
        assertEquals(4, flags.changes);

        assertFalse(flags.isEnabled("missing"));
        assertTrue(flags.isEnabled("missing", true));
        // An explicit false beats the fallback true.
        assertFalse(flags.isEnabled("a", true));

        List<String> ran = new ArrayList<>();
        flags.setFeatureFlag("d", true);
        flags.ifEnabled("a", () -> ran.add("a"));
        flags.ifEnabled("d", () -> ran.add("d"));
        flags.ifEnabled("missing", () -> ran.add("missing"));
        assertEquals(List.of("d"), ran);
    }
}
