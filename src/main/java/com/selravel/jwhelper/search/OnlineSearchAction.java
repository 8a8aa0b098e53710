/*
 * A SearchResult that carries only a mutable state byte and has no behaviour of its own.
 */
package com.selravel.jwhelper.search;

public final class OnlineSearchAction implements SearchResult {
    public byte mState;
}
