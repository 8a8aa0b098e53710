/*
 * Pairs a pending key with the book link creator waiting for it, plus a mutable isComplete flag
 * that starts false.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.library.booklink.BlCreator;

public final class UrlToBlDecoder$BlReference {
    public final BlCreator pendingBookLink;
    public final PendingBookLinkKey pendingBlKey;
    public boolean isComplete = false;

    public UrlToBlDecoder$BlReference(final PendingBookLinkKey pendingBlKey, final BlCreator pendingBookLink) {
        this.pendingBlKey = pendingBlKey;
        this.pendingBookLink = pendingBookLink;
    }
}
