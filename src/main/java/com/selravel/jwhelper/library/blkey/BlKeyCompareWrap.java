/*
 * Pairs a tagged key string with its key splitter and defines equality by the splitter's three
 * comparison strings: book and chapter, translation, and paragraph. The hash uses only the book
 * and chapter string, so it stays consistent with equals. Comparison against a BlRequestKey is
 * handed over to that key.
 */
package com.selravel.jwhelper.library.blkey;

import java.util.HashSet;

/**
 * Wraps a tagged key string and its key splitter. Compares by the cmp strings of the key splitter.
 * 
 * @see TaggedKeyString#getBookLinkIdentKey()
 */
public final class BlKeyCompareWrap implements BlKey {
    /**
     * Holds the original text and tag set, and is used for the ident key and the tag check in
     * isBonus.
     */
    public final TaggedKeyString mTaggingSplitter;

    // hashCode is slow, and never changes, so cache it!
    public int baseHash = -1;

    public final BlKeySplitter keySplitter;

    public BlKeyCompareWrap(TaggedKeyString taggingSplitter, BlKeySplitter keySplitter) {
        mTaggingSplitter = taggingSplitter;
        this.keySplitter = keySplitter;
    }

    @Override
    public BlKeySplitter getKeyDetails() {
        return keySplitter;
    }

    @Override
    public String getBookLinkIdentKey() {
        return mTaggingSplitter.getBookLinkIdentKey();
    }

    @Override
    public String toString() {
        return "BlKeyCompareWrap{'" + mTaggingSplitter.getBookLinkIdentKey() + "' [" + keySplitter.getCmpBkChpString() + "," + keySplitter.getCmpTranslationString() + "," + keySplitter.getCmpParString() + "]}";
    }

    @Override
    public String getAttr() {
        return "key='" + getBookLinkIdentKey() + "'";
    }

    @Override
    public String getTagName() {
        return "blnk";
    }

    /**
     * Only compares keys, doesn't check non-blKey attrs!
     * A BlRequestKey does the comparison itself.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // The comparison is reversed so that the request key applies its own range rules, and the
        // result need not match a plain field-by-field comparison.
        if (other instanceof BlRequestKey) {
            // compare range
            return other.equals(this);
        }
        if (!(other instanceof BlKeyCompareWrap)) {
            return false;
        }
        BlKeySplitter otherDetails = ((BlKeyCompareWrap) other).getKeyDetails();

        // All three strings must match, so the same chapter in another translation or paragraph
        // range is a different key.
        return keySplitter.getCmpBkChpString().equals(otherDetails.getCmpBkChpString())
                && keySplitter.getCmpTranslationString().equals(otherDetails.getCmpTranslationString()) && keySplitter.getCmpParString().equals(otherDetails
                        .getCmpParString());
    }

    @Override
    public int hashCode() {
        if (baseHash == -1) {
            // Only the book and chapter string is hashed, so keys that differ in translation or
            // paragraphs fall in the same bucket and equals tells them apart.
            baseHash = keySplitter.getCmpBkChpString().hashCode();
        }
        return baseHash;
    }

    @Override
    public boolean isBonus() {
        // Returns true only when the tag set exists and contains the FORCE_UNBONUS tag, which
        // createBonusKey and createKeyForContent add.
        HashSet tags = mTaggingSplitter.mTags;
        return tags == null ? false : tags.contains(BlKeyFactory.FORCE_UNBONUS);
    }
}
