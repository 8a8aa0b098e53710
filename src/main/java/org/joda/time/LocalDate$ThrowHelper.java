package org.joda.time;

import java.io.IOException;

/**
 * Shared throw blocks: each method builds its message from the pieces the caller passes and
 * throws. illegalArgument: IllegalArgumentException; illegalState: IllegalStateException;
 * ioException: IOException.
 */
public final class LocalDate$ThrowHelper {

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Message: prefix + value + suffix. */
    public static void illegalArgument(Object value, String suffix, String prefix) {
        throw new IllegalArgumentException(prefix + value + suffix);
    }

    /** Message: prefix + value. */
    public static void illegalState(Object value, String prefix) {
        throw new IllegalStateException(prefix + value);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    /** Message: s1 + o1 + s2 + o2. */
    public static void illegalState(String s1, Object o1, String s2, Object o2) {
        throw new IllegalStateException(s1 + o1 + s2 + o2);
    }

    /** Message: prefix + value. */
    public static void ioException(Object value, String prefix) throws IOException {
        throw new IOException(prefix + value);
    }
}
