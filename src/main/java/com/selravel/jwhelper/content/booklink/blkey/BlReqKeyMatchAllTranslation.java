/*
 * Lookup-only key that matches any BlKeyCompareWrap with the same book/chapter and paragraph
 * strings, whatever its translation. Its hash is the original key's, which depends only on
 * book/chapter, so hash-based lookups reach the candidate keys. Naming, tagging and export calls
 * throw, so it must not be stored or written out.
 */
package com.selravel.jwhelper.content.booklink.blkey;

public final class BlReqKeyMatchAllTranslation implements BlRequestKey, BlKey {
    public final BlKey mOriginalBlKey;

    public BlReqKeyMatchAllTranslation(BlKey originalKey) {
        mOriginalBlKey = originalKey;
    }

    @Override
    public BlKey getOriginalBlKey() {
        return mOriginalBlKey;
    }

    @Override
    public int hashCode() {
        return mOriginalBlKey.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof BlKeyCompareWrap){
            BlKeySplitter otherKeySplitter = ((BlKeyCompareWrap)o).getKeyDetails();
            // Requires the original key to be a BlKeyCompareWrap; any other type fails with a
            // ClassCastException here.
            BlKeySplitter thisKeySplitter = ((BlKeyCompareWrap)mOriginalBlKey).getKeyDetails();
            return thisKeySplitter.getCmpParString().equals(otherKeySplitter.getCmpParString()) &&
                    thisKeySplitter.getCmpBkChpString().equals(otherKeySplitter.getCmpBkChpString());
        }
        // A different instance of this class, or any other object that is not a wrap, is never
        // equal.
        return false;
    }

    @Override
    public String getBookLinkIdentKey() {
        throw new IllegalStateException("Should not be needed for BlRequestKey");
    }

    @Override
    public String getTagName() {
        throw new IllegalStateException("BlRequestKey must never be added to list");
    }

    @Override
    public String getAttr() {
        throw new IllegalStateException("Must not be exported");
    }

    @Override
    public boolean isBonus() {
        return mOriginalBlKey.isBonus();
    }

    @Override
    public BlKeySplitter getKeyDetails() {
        return mOriginalBlKey.getKeyDetails();
    }
}
