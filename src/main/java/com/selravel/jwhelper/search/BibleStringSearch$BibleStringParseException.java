/*
 * Raised by the Bible reference parser for malformed input, and it only forwards the message.
 */
package com.selravel.jwhelper.search;

public final class BibleStringSearch$BibleStringParseException extends BaseStringParser.SearchException {
    public BibleStringSearch$BibleStringParseException(String message) {
        super(message);
    }
}
