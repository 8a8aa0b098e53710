/*
 * Immutable pair of a chapter index and a start index. The constructor stores its verseIndex
 * argument as mStartIndex.
 */
package com.selravel.jwhelper.wol.bible.structure;

/**
 * Data for a single referenced verse in webcontent.
 *
 */
public final class VersData {
    
    public final int mChapterIndex;
    public final int mStartIndex;
    
    public VersData(int chapterIndex, int verseIndex) {
        mChapterIndex = chapterIndex;
        mStartIndex = verseIndex;
    }

    @Override
    public String toString() {
        return "[VersData: chap:" + mChapterIndex + " p:" + mStartIndex + ']';
    }
}
