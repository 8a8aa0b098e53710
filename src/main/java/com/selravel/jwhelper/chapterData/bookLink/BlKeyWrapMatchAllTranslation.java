/*
 * Compares like BlKeyCompareWrap but ignores the bible translation, and refuses export through
 * getStartTagIdent.
 */
package com.selravel.jwhelper.chapterData.bookLink;

public class BlKeyWrapMatchAllTranslation extends BlKeyCompareWrap {

    public BlKeyWrapMatchAllTranslation(BlKey blKey) {
        // Unwraps an existing BlKeyCompareWrap first, because the parent constructor rejects
        // wrapping one.
        super(((blKey instanceof BlKeyCompareWrap) ? ((BlKeyCompareWrap) blKey).mChapterIdent : blKey));
    }

    /**
     * Must not be exported, always throws.
     */
    @Override
    public String getStartTagIdent() {
        throw new IllegalStateException("Must not be exported");
    }

    @Override
    public String[] prepareCompareInfo() {
        String[] belowWrapKeys = super.prepareCompareInfo();
        // Only bible keys yield a third element.
        if (belowWrapKeys.length > 2) {
            belowWrapKeys[2] = "*"; // set wildcard for translation
        }
        return belowWrapKeys;
    }
}
