/*
 * Scores chat messages against a list of profanity rules and reports the highest severity found.
 * Rules come from a JSON file read by the path constructor or from setProfanities, and their
 * patterns are compiled before the filter turns active. processMessage first rejects messages that
 * are structurally abusive (long character runs, overlong words), then normalizes look-alike
 * characters and runs every rule's pattern over the result. Subclasses supply the reaction to each
 * hit and the logging.
 */
package com.cyvovia.bflib.cloud.common.profanity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.unimi.dsi.fastutil.chars.Char2CharOpenHashMap;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractProfanityManager {

    /**
     * Shared by every instance and filled once in the static block; maps digits and symbols to the
     * letters they imitate, so "4" and "@" are both read as "a".
     */
    private static final Char2CharOpenHashMap NORMALIZATION_MAP = new Char2CharOpenHashMap();
    /**
     * A run is flagged only once it exceeds this length, so ten identical characters in a row
     * trigger it and nine do not.
     */
    private static final int MAX_REPEATED_CHARACTERS = 9;
    /**
     * A space-separated word of 21 or more characters counts as a structural violation.
     */
    private static final int MAX_WORD_LENGTH = 20;
    /**
     * Returned by processMessage for any structural violation, regardless of rule severities.
     */
    private static final int STRUCTURAL_VIOLATION_SEVERITY = 2;

    static {
        NORMALIZATION_MAP.put('0', 'o');
        NORMALIZATION_MAP.put('1', 'i');
        NORMALIZATION_MAP.put('!', 'i');
        NORMALIZATION_MAP.put('3', 'e');
        NORMALIZATION_MAP.put('4', 'a');
        NORMALIZATION_MAP.put('@', 'a');
        NORMALIZATION_MAP.put('5', 's');
        NORMALIZATION_MAP.put('$', 's');
        NORMALIZATION_MAP.put('7', 't');
        NORMALIZATION_MAP.put('8', 'b');
        NORMALIZATION_MAP.put('#', 'h');
    }

    /**
     * Empty after the no-argument constructor, null when the file constructor finds no file or an
     * empty file.
     */
    private @Nullable List<Profanity> profanities;
    private boolean isActive;

    /**
     * Starts inactive; setProfanities is what turns the filter on for instances built this way.
     */
    public AbstractProfanityManager() {
        this.isActive = false;
        this.profanities = Collections.emptyList();
    }

    /**
     * A missing or empty file disables the filter without error and leaves the rule list null,
     * which processMessage guards against.
     */
    public AbstractProfanityManager(@NotNull Path profanitiesFilePath) {
        File profanitiesFile = profanitiesFilePath.toFile();

        if (!profanitiesFile.exists()) {
            this.isActive = false;
            this.log("The profanity filter has been disabled. ('%s' file not found)", profanitiesFile.getAbsolutePath());
            return;
        }

        // log and logError are called during superclass construction, so subclass implementations
        // run before the subclass's own field initializers.
        try (FileReader fileReader = new FileReader(profanitiesFile)) {
            Gson gson = new Gson();
            this.profanities = gson.fromJson(fileReader, new TypeToken<List<Profanity>>() {
            }.getType());
            // An empty file, or one holding only null, parses to null and disables the filter as a
            // missing file does.
            if (this.profanities == null) {
                this.isActive = false;
                this.log("The profanity filter has been disabled. ('%s' file is empty)", profanitiesFile.getAbsolutePath());
                return;
            }
            // Patterns must be compiled before the filter is marked active, since processMessage
            // calls getPattern on every rule.
            this.profanities.forEach(Profanity::initPattern);
            this.isActive = true;
            this.log("The profanity filter has been enabled. ('%s' file found)", profanitiesFile.getAbsolutePath());
        } catch (IOException e) {
            this.isActive = false;
            this.logError("The profanity filter has been disabled. (%s)", e.getMessage());
        }
    }

    /**
     * Keeps the given list itself and compiles each rule's pattern; an empty list leaves the
     * filter inactive.
     */
    public void setProfanities(@NotNull List<Profanity> profanities) {
        this.profanities = profanities;
        this.profanities.forEach(Profanity::initPattern);
        this.isActive = !profanities.isEmpty();
        this.log("Profanity filter updated with %d entries. Active: %s", profanities.size(), this.isActive);
    }

    public boolean isActive() {
        return this.isActive;
    }

    /**
     * Returns 0 when inactive or when no rule hits, otherwise the highest severity among the hits.
     */
    public int processMessage(@NotNull UUID playerUUID, @NotNull String message) {
        if (!this.isActive || this.profanities == null) {
            return 0;
        }

        // Checked on the raw message, so the rule scan and handleProfanityImmediately are skipped
        // entirely for these messages.
        if (this.hasStructuralViolation(message)) {
            return STRUCTURAL_VIOLATION_SEVERITY;
        }

        String normalizedMessage = this.normalizeMessage(message);
        // Only the space character counts as a separator here; "h3ll0" is one word, "h3ll0 there"
        // is not.
        boolean isSingleWord = !normalizedMessage.contains(" ");
        int maxSeverity = 0;

        for (Profanity profanity : this.profanities) {
            // Rules flagged ignoreStandalone never apply to a one-word message.
            if (isSingleWord && profanity.getIgnoreStandalone()) {
                continue;
            }

            Pattern pattern = profanity.getPattern();
            Matcher matcher = pattern.matcher(normalizedMessage);

            // Every match is handled on its own, so one rule can call handleProfanityImmediately
            // several times for one message.
            while (matcher.find()) {
                String matched = matcher.group();
                boolean allowPartial = profanity.getAllowPartial();

                if (this.isException(profanity, matched)) {
                    continue;
                }

                // A non-partial rule with match "bad\\w*" finds "badge", but "badge" does not
                // equal the match text, so the hit is ignored.
                if (allowPartial || matched.equalsIgnoreCase(profanity.getMatch())) {
                    this.handleProfanityImmediately(playerUUID, profanity, message);
                    maxSeverity = Math.max(maxSeverity, profanity.getSeverity());
                }
            }
        }

        return maxSeverity;
    }

    private boolean hasStructuralViolation(@NotNull String message) {
        return this.hasExcessiveCharacterRun(message) || this.hasOverlyLongWord(message);
    }

    /**
     * Comparison is case-insensitive: "aAaAaAaAaA" (ten characters) reaches a run of 10 and
     * returns true.
     */
    private boolean hasExcessiveCharacterRun(@NotNull String message) {
        int runLength = 1;
        for (int i = 1; i < message.length(); i++) {
            char current = Character.toLowerCase(message.charAt(i));
            char previous = Character.toLowerCase(message.charAt(i - 1));
            // Repeated whitespace never builds a run; a whitespace pair takes the else branch and
            // resets the count.
            if (current == previous && !Character.isWhitespace(current)) {
                runLength++;
                if (runLength > MAX_REPEATED_CHARACTERS) {
                    return true;
                }
            } else {
                runLength = 1;
            }
        }
        return false;
    }

    private boolean hasOverlyLongWord(@NotNull String message) {
        // Splits on single spaces only, so words joined by tabs or newlines are measured as one
        // word.
        String[] words = message.split(" ");
        for (String word : words) {
            if (word.length() > MAX_WORD_LENGTH) {
                return true;
            }
        }
        return false;
    }

    /**
     * "h3ll0!" becomes "helloi": 3 maps to e, 0 to o and ! to i.
     */
    private @NotNull String normalizeMessage(@NotNull String message) {
        StringBuilder normalized = new StringBuilder(message.length());
        for (char c : message.toCharArray()) {
            char replacement = NORMALIZATION_MAP.getOrDefault(c, c);
            // Anything that is neither a letter nor whitespace after mapping is dropped, so
            // "b.a.d" becomes "bad" and an unmapped digit such as 2 disappears.
            if (Character.isLetter(replacement) || Character.isWhitespace(replacement)) {
                normalized.append(Character.toLowerCase(replacement));
            }
        }
        return normalized.toString();
    }

    /**
     * Each exception is used as a regex with "*" replaced by the matched text, and must match that
     * text in full; the exception "assist" excludes a match of exactly "assist".
     */
    private boolean isException(@NotNull Profanity profanity, @NotNull String matched) {
        return profanity.getExceptions().stream()
                .map(exception -> exception.replace("*", matched))
                .anyMatch(matched::matches);
    }

    /**
     * Called once per qualifying match, with the original message rather than the normalized one.
     */
    protected abstract void handleProfanityImmediately(@NotNull UUID playerUUID, @NotNull Profanity profanity, @NotNull String message);

    protected abstract void log(@NotNull String format, Object... args);

    protected abstract void logError(@NotNull String format, Object... args);
}
