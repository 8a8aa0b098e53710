/*
 * Lookup-only key that matches any BlKeyCompareWrap with the same book/chapter and translation
 * strings, ignoring paragraphs; createBonusKey uses it for chapter-wide bonus keys. Another
 * instance of this class is unwrapped first, so two such keys compare by their originals. The hash
 * is the original key's, and tag and attribute calls throw, so it is not meant to be stored or
 * exported.
 */
package com.selravel.jwhelper.content.booklink.blkey;

public final class BlReqKeyMatchChpAndCompat implements BlRequestKey, BlKey {
    public final BlKey mOriginalBlKey;

    public BlReqKeyMatchChpAndCompat(BlKey originalKey) {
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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof BlReqKeyMatchChpAndCompat){
            o = ((BlReqKeyMatchChpAndCompat) o).getOriginalBlKey();
        }
        // Both sides must be wraps; otherwise the result is false.
        if ((mOriginalBlKey instanceof  BlKeyCompareWrap) && (o instanceof BlKeyCompareWrap)){
            BlKeySplitter otherKeySplitter = ((BlKeyCompareWrap)o).getKeyDetails();
            BlKeySplitter thisKeySplitter = ((BlKeyCompareWrap)mOriginalBlKey).getKeyDetails();
            return thisKeySplitter.getCmpTranslationString().equals(otherKeySplitter.getCmpTranslationString()) &&
                    thisKeySplitter.getCmpBkChpString().equals(otherKeySplitter.getCmpBkChpString());
        }
        return false;
    }

    @Override
    public String getBookLinkIdentKey() {
        // Unlike the tag and attribute calls, the ident key is passed through from the original.
        return mOriginalBlKey.getBookLinkIdentKey();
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

    @Override
    public String toString() {
        return "BlReqKeyMatchChpAndCompat{" + mOriginalBlKey + '}';
    }
}
