/*
 * Pins down which class names, native library names and native paths count as known runtime
 * sources.
 */
package com.cyvovia.bflib.cloud.common.ac;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RuntimeSourcesTest {

    @Test
    void namespacesNativeNamesAndPaths() {
        assertTrue(RuntimeSources.isKnownClassName("java"));
        // A bare java, or a name under java. or com.sun., is known. javafx, a non-dot separator
        // and a capital J are not, so matching is by an exact, case-sensitive prefix that includes
        // the dot.
        assertTrue(RuntimeSources.isKnownClassName("java.lang.String"));
        assertTrue(RuntimeSources.isKnownClassName("com.sun.net.Handler"));
        assertFalse(RuntimeSources.isKnownClassName("javafx.Foo"));
        assertFalse(RuntimeSources.isKnownClassName("comXsun.Foo"));
        assertFalse(RuntimeSources.isKnownClassName("Java.lang.String"));
        assertFalse(RuntimeSources.isKnownClassName(""));

        assertTrue(RuntimeSources.isKnownNativeName("LWJGL64.dll"));
        assertTrue(RuntimeSources.isKnownNativeName("ffiab12cd"));
        // ffiab12cd is known only without a file extension.
        assertFalse(RuntimeSources.isKnownNativeName("ffiab12cd.so"));
        assertFalse(RuntimeSources.isKnownNativeName("cheat.dll"));

        // A path counts only when it starts with the mount directory and names a file after it.
        assertTrue(RuntimeSources.isKnownNativePath(".mount_App\\lib\\libglfw.so"));
        assertFalse(RuntimeSources.isKnownNativePath("tmp/.mount_app/lib.so"));
        assertFalse(RuntimeSources.isKnownNativePath(".mount_app/"));
    }
}
