/*
 * Three int colour constants whose top byte FF is the alpha channel, and a private constructor
 * that keeps the class from being instantiated.
 */
package com.cyvovia.bflib.common;

/**
 * Opaque ARGB colours of the theme.
 */
public final class ColorReferences {

    public static final int COLOR_THEME_GREEN_HOVERED_SOLID = 0xFF5FD35F;
    public static final int COLOR_THEME_RED_SOLID = 0xFFD84A4A;
    public static final int COLOR_WHITE_SOLID = 0xFFFFFFFF;

    private ColorReferences() {
    }
}
