/*
 * Pairs a tagged key string with its parsed BlKeySplitter and defines key equality from the
 * splitter's three compare strings: book/chapter, translation and paragraph. The hash uses only
 * the book/chapter string, so request keys that share it land in the same hash bucket and can
 * apply their own looser rules.
 */
package com.selravel.jwhelper.content.booklink.blkey;

import java.util.HashSet;

public final class BlKeyCompareWrap implements BlKey{
    public final TaggedKeyString mTaggingSplitter;
    public final BlKeySplitter keySplitter;
    public int baseHash = -1;

    public BlKeyCompareWrap(TaggedKeyString taggingSplitter, BlKeySplitter keySplitter) {
        mTaggingSplitter = taggingSplitter;
        this.keySplitter = keySplitter;
    }

    @Override
    public String getBookLinkIdentKey() {
        return mTaggingSplitter.getBookLinkIdentKey();
    }

    @Override
    public String getTagName() {
        return "blnk";
    }

    @Override
    public String getAttr() {
        return "key='" + mTaggingSplitter.getBookLinkIdentKey() + "'";
    }

    @Override
    public int hashCode() {
        // Computed lazily and cached; the splitter's compare strings are fixed once it is built.
        if (baseHash == -1){
            baseHash = keySplitter.getCmpBkChpString().hashCode();
        }
        return baseHash; //this object is constant
    }

    @Override
    public boolean equals(Object o) {
        if (o == null){
            return false;
        }
        // Lets a request key apply its own rule whichever side equals is called on.
        if (o instanceof BlRequestKey) {
            // request keys decide about matching themselves
            return o.equals(this);
        }
        if (! (o instanceof BlKeyCompareWrap)){
            return false;
        }
        BlKeySplitter otherKeySplitter = ((BlKeyCompareWrap) o).keySplitter;
        // Keys differing only in tags still compare equal, since tags are not part of any compare
        // string.
        return keySplitter.getCmpBkChpString().equals(otherKeySplitter.getCmpBkChpString()) &&
                keySplitter.getCmpTranslationString().equals(otherKeySplitter.getCmpTranslationString()) &&
                keySplitter.getCmpParString().equals(otherKeySplitter.getCmpParString());
    }

    @Override
    public boolean isBonus() {
        HashSet<String> tags = mTaggingSplitter.mTags;
        if (tags == null){
            return false;
        }
        // BlKeyFactory adds this tag to bonus keys and content keys.
        return tags.contains("!*ubl*!");
    }

    @Override
    public BlKeySplitter getKeyDetails() {
        return keySplitter;
    }

    @Override
    public String toString() {
        return "BlKeyCompareWrap{'" + getBookLinkIdentKey() + "' [" + keySplitter.getCmpBkChpString() + "," + keySplitter.getCmpTranslationString() + "," + keySplitter.getCmpParString() + "]}";
    }
}
