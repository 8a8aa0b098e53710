package com.selravel.jwhelper.search;

/**
 * Thrown by BibleStringParser when a reference cannot be parsed; the message quotes the text.
 */
public final class BibleStringParser$BibleStringParseException extends SearchException {
    public BibleStringParser$BibleStringParseException(String message) {
        super(message);
    }
}
