package com.cyvovia.bflib.cloud.common.ac;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;
import it.unimi.dsi.fastutil.objects.ObjectLists;

import java.util.Locale;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Shared classification of known runtime sources: Java class names by namespace,
 * and native libraries by file name or by path.
 * <p>
 * Class-name matching is a full match against an exact root-prefix tree
 * ({@code root} or {@code root.<deeper>}), so a root never matches a longer
 * package that merely starts with the same characters.
 */
public final class RuntimeSources {

    /**
     * Static holder only; every member is static, so the class is never instantiated.
     */
    private RuntimeSources() {
    }

    /**
     * The thread name the JVM's native attach mechanism runs on.
     */
    public static final @NotNull String THREAD_ATTACH_LISTENER = "Attach Listener";

    /**
     * Known Java code, identified by full class name.
     */
    private static final @NotNull ObjectList<Pattern> CODE_NAMESPACES = ObjectLists.unmodifiable(new ObjectArrayList<>(new Pattern[] {
         namespace("java"),
         namespace("javax"),
         namespace("jdk"),
         namespace("sun"),
         namespace("com.sun"),
         namespace("org.ietf"),
         namespace("org.w3c"),
         namespace("org.xml"),
         namespace("org.graalvm"),
         namespace("com.oracle"),
         namespace("com.ibm"),
         namespace("openj9"),
         namespace("com.azul"),

         namespace("net.minecraft"),
         namespace("com.mojang"),
         namespace("net.neoforged"),
         namespace("cpw.mods"),
         namespace("org.spongepowered"),
         namespace("com.llamalad7.mixinextras"),
         namespace("org.objectweb.asm"),
         namespace("net.minecrell"),
         namespace("org.jline"),
         namespace("com.jcraft"),
         namespace("lzma"),
         namespace("org.cservenak"),
         namespace("net.caffeinemc"),

         namespace("net.fabricmc.fabric"),
         namespace("org.sinytra.fabric"),

         namespace("com.cyvovia"),
         namespace("software.bernie"),
         namespace("foundry.veil"),
         namespace("gg.moonflower"),
         namespace("io.github.ocelot"),
         namespace("imgui"),
         namespace("de.jcm.discordgamesdk"),
         namespace("net.labymod.opus"),

         namespace("it.unimi.dsi"),
         namespace("com.google"),
         namespace("org.apache"),
         namespace("org.slf4j"),
         namespace("io.netty"),
         namespace("org.lwjgl"),
         namespace("org.joml"),
         namespace("oshi"),
         namespace("com.electronwill"),
         namespace("joptsimple"),

         namespace("org.prismlauncher"),
         namespace("io.github.zekerzhayard"),
         namespace("org.multimc"),
         namespace("com.modrinth"),
         namespace("oolloo.jlw")
    }));

    /**
     * Known native libraries, matched against the lowercased file name.
     * Anchored {@code matches} (not {@code find}).
     */
    private static final @NotNull ObjectList<Pattern> NATIVE_NAMES = ObjectLists.unmodifiable(new ObjectArrayList<>(new Pattern[] {
        namePrefix("jna"),
        namePrefix("lwjgl"),
        namePrefix("liblwjgl"),
        namePrefix("glfw"),
        namePrefix("libglfw"),
        namePrefix("openal"),
        namePrefix("libopenal"),
        namePrefix("jemalloc"),
        namePrefix("libjemalloc"),
        namePrefix("freetype"),
        namePrefix("libfreetype"),
        namePrefix("netty"),
        namePrefix("libnetty"),
        namePrefix("discord_game_sdk"),
        namePrefix("libjlw"),
        namePrefix("corpse_physics"),
        namePrefix("sqlite-"),
        namePrefix("webp"),
        Pattern.compile("ffi[a-z0-9]{6}")
    }));

    /**
     * Known native library paths. Anchored {@code matches} against the lowercased
     * path with backslashes normalised to forward slashes.
     */
    private static final @NotNull ObjectList<Pattern> NATIVE_PATHS = ObjectLists.unmodifiable(new ObjectArrayList<>(new Pattern[] {
        Pattern.compile("\\.mount_[^/]+/.+")
    }));

    /**
     * Builds a full-match pattern for a root and its subpackages: "java" matches "java" and
     * "java.lang.String" but not "javafx.Foo", because only a literal dot may follow the root.
     */
    private static @NotNull Pattern namespace(@NotNull final String root) {
        // The root is quoted so its dots are literal; unquoted, "com.sun" would also match
        // "comXsun".
        return Pattern.compile(Pattern.quote(root) + "(\\..+)?");
    }

    /**
     * Full-match prefix pattern: "lwjgl" matches "lwjgl64.dll" and "lwjgl" itself, since ".*" may
     * be empty.
     */
    private static @NotNull Pattern namePrefix(@NotNull final String prefix) {
        return Pattern.compile(Pattern.quote(prefix) + ".*");
    }

    /**
     * True only when the whole class name falls under one of the listed roots. Matching is
     * case-sensitive, and an empty name never matches.
     */
    public static boolean isKnownClassName(@NotNull final String className) {
        for (final Pattern pattern : CODE_NAMESPACES) {
            if (pattern.matcher(className).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name is lowercased before matching, so "LWJGL.dll" and "lwjgl.dll" are treated the same.
     * Every pattern must be written in lowercase or it can never match.
     */
    public static boolean isKnownNativeName(@NotNull final String fileName) {
        // Locale.ROOT keeps lowercasing independent of the default locale, so under a Turkish
        // locale "I" still becomes "i" and not a dotless i.
        final String lowercaseFileName = fileName.toLowerCase(Locale.ROOT);
        for (final Pattern pattern : NATIVE_NAMES) {
            if (pattern.matcher(lowercaseFileName).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects a relative path, because the single path pattern is anchored at the start of the
     * string and must begin with ".mount_".
     */
    public static boolean isKnownNativePath(@NotNull final String relativePath) {
        // Backslashes become forward slashes so that Windows-style paths match the '/' in the
        // patterns.
        final String lowercasePath = relativePath.toLowerCase(Locale.ROOT).replace('\\', '/');
        for (final Pattern pattern : NATIVE_PATHS) {
            if (pattern.matcher(lowercasePath).matches()) {
                return true;
            }
        }
        return false;
    }
}
