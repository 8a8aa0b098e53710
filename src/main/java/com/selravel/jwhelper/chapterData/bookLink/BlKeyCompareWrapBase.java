/*
 * Gives book link keys an equality based on a cached array of compare keys built by the subclass's
 * prepareCompareInfo(), while the key, start tag and tag name calls pass through to the wrapped
 * key. hashCode uses only the first compare element, which equals requires to match exactly.
 */
package com.selravel.jwhelper.chapterData.bookLink;

import com.selravel.jwhelper.data.CompareWrapper;

import java.util.Arrays;

public abstract class BlKeyCompareWrapBase extends CompareWrapper<BlKey> implements BlKey {
    public String[] mCompareString;

    public BlKeyCompareWrapBase(BlKey chapterCache) {
        super(chapterCache);
    }

    @Override
    public boolean equals(Object obj) {
        String[] compareString = getCompareString();
        // A first element of "invalid", set when a subclass finds a too short key, makes this
        // wrapper unequal to everything, itself included.
        if (compareString[0] == "invalid") {
            return false;
        }
        if (obj instanceof BlKeyCompareWrapBase) {
            String[] compareString2 = ((BlKeyCompareWrapBase) obj).getCompareString();
            for (int i = 0; i < Math.min(compareString.length, compareString2.length); i++) {
                // The first element, which hashCode uses, must match exactly; the later ones by
                // prefix: the other key must start with this one. Only positions present in both
                // arrays are checked, so ["X"] matches ["X", "h"].
                if (compareString2[i] != "*" && compareString[i] != "*" && !(i == 0 ? compareString2[i].equals(compareString[i]) : compareString2[i].startsWith(compareString[i]))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public String getBookLinkIdentKey() {
        // Removes a leading "!*name*!" tag, as matched by BlKeyFactory.PATTERN_KEY_TAG, from the
        // wrapped key.
        return BlKeyFactory.stripBookLinkIdentTag(mChapterIdent.getBookLinkIdentKey());
    }

    public final String[] getCompareString() {
        // Built on first use and then reused by equals, hashCode and toString.
        if (mCompareString == null) {
            mCompareString = prepareCompareInfo();
            getBookLinkIdentKey();
            Arrays.toString(mCompareString);
        }
        return mCompareString;
    }

    @Override
    public String getStartTagIdent() {
        return mChapterIdent.getStartTagIdent();
    }

    @Override
    public String getTagName() {
        return mChapterIdent.getTagName();
    }

    @Override
    public int hashCode() {
        // Later elements may differ by prefix between equal keys, so hashing them would give equal
        // keys different hashes.
        return getCompareString()[0].hashCode();
    }

    public abstract String[] prepareCompareInfo();

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":'" + mChapterIdent.getBookLinkIdentKey() + "' " + Arrays.toString(getCompareString());
    }
}
