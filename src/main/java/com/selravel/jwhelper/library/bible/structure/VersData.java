/*
 * Immutable pair of a chapter index and a start index for one verse. BibleBooks stores both as
 * ints and on import requires the chapter to be at least 1.
 */
package com.selravel.jwhelper.library.bible.structure;

public final class VersData {

    public final int mChapterIndex; // TODO short reicht bestimmt auch

    public final int mStartIndex;

    public VersData(int mChapterIndex, int mStartIndex) {
        this.mChapterIndex = mChapterIndex;
        this.mStartIndex = mStartIndex;
    }

    @Override
    public final String toString() {
        return new StringBuilder("[VersData: chap:").append(this.mChapterIndex).append(" p:").append(this.mStartIndex).append("]").toString();
    }
}
