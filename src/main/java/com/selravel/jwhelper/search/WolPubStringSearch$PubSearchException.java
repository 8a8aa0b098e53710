/*
 * A final SearchException subtype built from just a message string.
 */
package com.selravel.jwhelper.search;

public final class WolPubStringSearch$PubSearchException
        extends SearchException {

    public WolPubStringSearch$PubSearchException(String message) {
        super(message);
    }
}
