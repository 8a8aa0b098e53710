package org.joda.time;

import java.io.IOException;

/**
 * Shared throw blocks: each method builds its message from the pieces the caller passes and
 * throws. m: IllegalArgumentException; m$1, m$2: IllegalStateException; m$4: IOException.
 */
public final class LocalDate$ThrowHelper {

    public static void m(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Message: prefix + value + suffix. */
    public static void m(Object value, String suffix, String prefix) {
        throw new IllegalArgumentException(prefix + value + suffix);
    }

    /** Message: prefix + value. */
    public static void m$1(Object value, String prefix) {
        throw new IllegalStateException(prefix + value);
    }

    public static void m$1(String s1, Object o1, String s2, Object o2) {
        throw new IllegalStateException(s1 + o1 + s2 + o2);
    }

    public static void m$2(String message) {
        throw new IllegalStateException(message);
    }

    public static void m$2(String s1, Object o1, String s2, Object o2) {
        throw new IllegalStateException(s1 + o1 + s2 + o2);
    }

    /** Message: prefix + value. */
    public static void m$4(Object value, String prefix) throws IOException {
        throw new IOException(prefix + value);
    }
}
