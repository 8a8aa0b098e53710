/*
 * Book link key whose value arrives later. mKey stays null and mKeySet stays false until something
 * sets them, and getAttr refuses to render the key until then.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeySplitter;

import org.joda.time.LocalDate$ThrowHelper;

public final class PendingBookLinkKey implements BlKey {
    public final String mPrint;
    public String mKey = null;
    public boolean mKeySet = false;

    public PendingBookLinkKey(final String print) {
        this.mPrint = print;
    }

    @Override
    public String getTagName() {
        return "blnk";
    }

    @Override
    public boolean isBonus() {
        return false;
    }

    @Override
    public String getAttr() {
        // Renders key='…' only after mKeySet is true; otherwise illegalState is called, and the
        // null return is reached only if that helper returns.
        if (this.mKeySet) {
            return "key='" + this.mKey + "'";
        }
        LocalDate$ThrowHelper.illegalState("Key for '" + this.mPrint + "' is still null, it cannot be used! Something is wrong with you async key decode routine! Did you called waitUntilFinished()?");
        return null;
    }

    @Override
    public BlKeySplitter getKeyDetails() {
        throw new IllegalStateException("Not available");
    }

    @Override
    public String getBookLinkIdentKey() {
        // Returns the raw key without the check that getAttr makes, so it is null before the key
        // is set.
        return this.mKey;
    }

    @Override
    public String toString() {
        return "PendingBookLinkKey{" + this.mKey + '}';
    }
}
