/*
 * BlKey that carries no data: no tag, attribute or key details, and never a bonus; asking it for
 * an export ident key throws IllegalStateException.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeySplitter;

public final class OrderedBlItemList$IntNotifyBlKey implements BlKey {

    @Override
    public String getTagName() {
        return null;
    }

    @Override
    public String getAttr() {
        return null;
    }

    @Override
    public boolean isBonus() {
        return false;
    }

    @Override
    public String getBookLinkIdentKey() {
        // Refusing here keeps this key from being turned into a book-link ident.
        throw new IllegalStateException("Not for export!");
    }

    @Override
    public BlKeySplitter getKeyDetails() {
        return null;
    }
}
