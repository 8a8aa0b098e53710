/*
 * Checked exception with no state of its own, built empty, from a message, or around a cause.
 */
package com.selravel.jwhelper.wol;

public final class WolException extends Exception {
    public WolException() {
        super();
    }

    public WolException(String msg) {
        super(msg);
    }

    public WolException(Throwable cause) {
        super(cause);
    }
}
