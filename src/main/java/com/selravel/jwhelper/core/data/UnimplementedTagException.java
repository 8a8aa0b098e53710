/*
 * Checked exception raised when no item creator exists for a given tag.
 */
package com.selravel.jwhelper.core.data;

public final class UnimplementedTagException extends Exception{
    /**
     * String concatenation puts the tag into the message, so a null tag appears as "null".
     */
    public UnimplementedTagException(String tag) {
        super("You must implement item creator for tag " + tag);
    }
}
