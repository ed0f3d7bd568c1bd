/*
 * Drives AbstractProfanityManager through a subclass that records the id of each rule reported to
 * handleProfanityImmediately and discards log output. Rules come either from a JSON file given to
 * the constructor or from setProfanities. processMessage returns the highest severity found, or 0
 * when nothing matches or the manager is inactive. The tests cover normalisation of the text,
 * checks on the shape of the message that need no rule, the standalone, partial and exception
 * options, and the wire format of a single rule.
 */
package com.cyvovia.bflib.cloud.common.profanity;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ProfanityTest {

    static final UUID PLAYER = new UUID(6, 6);

    static class Filter extends AbstractProfanityManager {
        /**
         * Ids in the order they were reported, so a test can see which rules fired, not just the
         * highest severity.
         */
        final List<String> hits = new ArrayList<>();

        /**
         * Used when the rules are supplied later through setProfanities.
         */
        Filter() {
        }

        Filter(Path file) {
            super(file);
        }

        @Override
        protected void handleProfanityImmediately(UUID playerUUID, Profanity profanity, String message) {
            this.hits.add(profanity.getId());
        }

        @Override
        protected void log(String format, Object... args) {
        }

        @Override
        protected void logError(String format, Object... args) {
        }
    }

    static Profanity rule(String id, String match, int severity) {
        Profanity profanity = new Profanity();
        profanity.setId(id);
        profanity.setMatch(match);
        profanity.setSeverity(severity);
        return profanity;
    }

    @Test
    void rulesFromAFileScoreTheHighestSeverityAfterNormalisation(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("profanities.json");
        // Two rules as a JSON array, with keys that map onto the Profanity setters used by rule().
        Files.writeString(file, "[{\"id\":\"mild\",\"match\":\"darn\",\"severity\":1},{\"id\":\"bad\",\"match\":\"foo\",\"severity\":3}]");
        Filter filter = new Filter(file);
        assertTrue(filter.isActive());
        // "f.o.o" still matches "foo", so dots between letters do not stop a match; both rules
        // fire, and the larger severity, 3, is returned.
        assertEquals(3, filter.processMessage(PLAYER, "darn that f.o.o"));
        assertEquals(List.of("mild", "bad"), filter.hits);
        // "F00" also scores 3, so upper case and the zero digits are matched as the letters of
        // "foo".
        assertEquals(3, filter.processMessage(PLAYER, "F00"));
        assertEquals(0, filter.processMessage(PLAYER, "all fine here"));

        // A missing file leaves the manager inactive, and even "foo" then scores 0.
        Filter missing = new Filter(dir.resolve("missing.json"));
        assertFalse(missing.isActive());
        assertEquals(0, missing.processMessage(PLAYER, "foo"));

        Path empty = dir.resolve("empty.json");
        Files.writeString(empty, "");
        assertFalse(new Filter(empty).isActive());
    }

    @Test
    void structuralViolationsStandalonePartialAndExceptionRules() {
        Profanity standalone = rule("standalone", "heck", 1);
        standalone.setIgnoreStandalone(true);
        Profanity whole = rule("whole", "fo+", 4);
        whole.setAllowPartial(false);
        Profanity excepted = rule("excepted", "ba[rz]", 2);
        excepted.setExceptions(List.of("bar"));
        Filter filter = new Filter();
        filter.setProfanities(List.of(standalone, whole, excepted));

        // No rule matches these messages, so the score of 2 comes from a check on the message's
        // shape: ten identical characters in a row trigger it and nine do not, and 21 x's trigger
        // it while twenty alternating characters do not.
        assertEquals(2, filter.processMessage(PLAYER, "no" + "o".repeat(9)));
        assertEquals(0, filter.processMessage(PLAYER, "n" + "o".repeat(9)));
        assertEquals(2, filter.processMessage(PLAYER, "x".repeat(21)));
        assertEquals(0, filter.processMessage(PLAYER, "xy".repeat(10)));
        // ignoreStandalone makes a message that is nothing but "heck" score 0, while "oh heck"
        // still scores the rule's 1.
        assertEquals(0, filter.processMessage(PLAYER, "heck"));
        assertEquals(1, filter.processMessage(PLAYER, "oh heck"));
        // With allowPartial false the "fo+" rule does not score "say fooo"; setting it to true
        // makes the same message score 4.
        assertEquals(0, filter.processMessage(PLAYER, "say fooo"));
        whole.setAllowPartial(true);
        assertEquals(4, filter.processMessage(PLAYER, "say fooo"));
        // "bar" is listed as an exception, so it scores 0 although ba[rz] matches it, while "baz"
        // is not excepted and scores 2.
        assertEquals(0, filter.processMessage(PLAYER, "a bar"));
        assertEquals(2, filter.processMessage(PLAYER, "a baz"));

        // An empty rule list makes the manager inactive.
        filter.setProfanities(List.of());
        assertFalse(filter.isActive());
    }

    @Test
    void aRuleRoundTripsOnTheWire() {
        Profanity profanity = rule("id", "foo|bar", 3);
        profanity.setTags(List.of("slur", "spam"));
        profanity.setExceptions(List.of("*s"));
        profanity.setAllowPartial(false);
        profanity.setIgnoreStandalone(true);
        ByteBuf buf = Unpooled.buffer();
        // Every field is set to a value that differs from a fresh Profanity, including the tags,
        // the exceptions and both flags, so each one must really cross the wire.
        profanity.write(buf);

        Profanity read = new Profanity(buf);
        assertEquals("id", read.getId());
        assertEquals("foo|bar", read.getMatch());
        assertEquals(3, read.getSeverity());
        assertEquals(List.of("slur", "spam"), read.getTags());
        assertEquals(List.of("*s"), read.getExceptions());
        assertFalse(read.getAllowPartial());
        assertTrue(read.getIgnoreStandalone());
    }
}
