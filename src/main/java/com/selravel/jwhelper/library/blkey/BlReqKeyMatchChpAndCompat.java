/*
 * Wraps an original key so that equals matches keys with the same translation and book-chapter
 * compare strings, ignoring paragraph info. The ident key, details and bonus flag pass through,
 * while the tag and attribute getters throw IllegalStateException.
 */
package com.selravel.jwhelper.library.blkey;

public final class BlReqKeyMatchChpAndCompat implements BlRequestKey, BlKey {

    public final BlKey mOriginalBlKey;

    public BlReqKeyMatchChpAndCompat(BlKey originalBlKey) {
        this.mOriginalBlKey = originalBlKey;
    }

    @Override
    public BlKey getOriginalBlKey() {
        return mOriginalBlKey;
    }

    @Override
    public String getBookLinkIdentKey() {
        return mOriginalBlKey.getBookLinkIdentKey();
    }

    @Override
    public BlKeySplitter getKeyDetails() {
        return mOriginalBlKey.getKeyDetails();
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
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof BlReqKeyMatchChpAndCompat) {
            // Unwrapping lets two request keys compare by their wrapped keys rather than failing
            // the BlKeyCompareWrap check.
            obj = ((BlReqKeyMatchChpAndCompat)obj).getOriginalBlKey();
        }
        if (mOriginalBlKey instanceof BlKeyCompareWrap && obj instanceof BlKeyCompareWrap) {
            final BlKeySplitter objKey = ((BlKeyCompareWrap) obj).getKeyDetails();
            final BlKeySplitter myKey = ((BlKeyCompareWrap) mOriginalBlKey).getKeyDetails();

            // Plain string equality, so "*" is not a wildcard here: "r5" matches only "r5", and
            // "*" matches only "*".
            return myKey.getCmpTranslationString().equals(objKey.getCmpTranslationString()) &&
                    myKey.getCmpBkChpString().equals(objKey.getCmpBkChpString());
        }
        // Also reached when the wrapped key itself is not a BlKeyCompareWrap.
        return false;
    }

    @Override
    public int hashCode() {
        return mOriginalBlKey.hashCode();
    }

    @Override
    public String toString() {
        return "BlReqKeyMatchChpAndCompat{" +
                mOriginalBlKey +
                '}';
    }
}
