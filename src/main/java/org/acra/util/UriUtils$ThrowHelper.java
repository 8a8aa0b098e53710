package org.acra.util;

import java.io.FileNotFoundException;

/**
 * Shared throw blocks: each method builds its message and throws. fileNotFound: a file that
 * cannot be read (FileNotFoundException); illegalState: an invalid state; illegalArgument: a value
 * not handled. m(String) is illegalState(String) under a second name; the callers call
 * illegalState.
 */
public final class UriUtils$ThrowHelper {

    /** Same as illegalState(String). */
    public static void m(String message) {
        throw new IllegalStateException(message);
    }

    /** Message: prefix + what cannot be found. */
    public static void fileNotFound(Object what, String prefix) throws FileNotFoundException {
        throw new FileNotFoundException(prefix + what);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    /** Message: prefix + value. */
    public static void illegalArgument(Object value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }
}
