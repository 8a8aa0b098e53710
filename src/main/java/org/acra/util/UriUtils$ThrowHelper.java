package org.acra.util;

import java.io.FileNotFoundException;

/**
 * Shared throw blocks: each method builds its message and throws. fileNotFound: a file that
 * cannot be read (FileNotFoundException); illegalState: an invalid state; illegalArgument: a value
 * not handled.
 */
public final class UriUtils$ThrowHelper {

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
