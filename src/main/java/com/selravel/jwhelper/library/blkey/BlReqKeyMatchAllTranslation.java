/*
 * Wraps an original key so that equals matches any BlKeyCompareWrap with the same book-chapter and
 * paragraph compare strings, whatever its translation compare string. Key details and the bonus
 * flag pass through, while the ident, tag and attribute getters throw IllegalStateException.
 */
package com.selravel.jwhelper.library.blkey;

public final class BlReqKeyMatchAllTranslation implements BlRequestKey, BlKey {

    public final BlKey mOriginalBlKey;

    public BlReqKeyMatchAllTranslation(BlKey originalBlKey) {
        this.mOriginalBlKey = originalBlKey;
    }

    @Override
    public BlKey getOriginalBlKey() {
        return mOriginalBlKey;
    }

    @Override
    public String getBookLinkIdentKey() {
        throw new IllegalStateException("Should not be needed for BlRequestKey");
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
        // Only BlKeyCompareWrap arguments can match; any other object gives false. For example,
        // two chapter keys "12345#h=3:1-4:2" and "12345#h=3:7-9:9" both yield paragraph "3" and
        // chapter "12345", so they are equal.
        if (obj instanceof BlKeyCompareWrap) {
            final BlKeySplitter objKey = ((BlKeyCompareWrap)obj).getKeyDetails();
            final BlKeySplitter myKey = ((BlKeyCompareWrap)mOriginalBlKey).getKeyDetails();

            final String objCmpString = objKey.getCmpBkChpString();
            final String myCmpString = myKey.getCmpBkChpString();

            return myKey.getCmpParString().equals(objKey.getCmpParString()) &&
                    myKey.getCmpBkChpString().equals(objKey.getCmpBkChpString());

        }
        return false;
    }

    @Override
    public int hashCode() {
        return mOriginalBlKey.hashCode();
    }
}
