/*
 * Checked exception for input that cannot be decoded; the String constructor appends " can not be
 * decoded." to the given text.
 */
package com.selravel.jwhelper.urlcoder;

public final class WolUrlNotHandleableException extends Exception {
    public WolUrlNotHandleableException(Throwable cause) {
        super(cause);
    }

    public WolUrlNotHandleableException(String cause) {
        super(cause + " can not be decoded.");
    }
}
