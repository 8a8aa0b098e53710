package org.acra.util;

import java.io.FileNotFoundException;

/**
 * Shared throw blocks: each method builds its message and throws. m: a file that cannot be read
 * (FileNotFoundException) or an invalid state; m$1: an invalid state; m$2: a value not handled.
 */
public final class UriUtils$ThrowHelper {

    public static void m(String message) {
        throw new IllegalStateException(message);
    }

    /** Message: prefix + what cannot be found. */
    public static void m(Object what, String prefix) throws FileNotFoundException {
        throw new FileNotFoundException(prefix + what);
    }

    public static void m$1(String message) {
        throw new IllegalStateException(message);
    }

    /** Message: prefix + value. */
    public static void m$2(Object value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }
}
