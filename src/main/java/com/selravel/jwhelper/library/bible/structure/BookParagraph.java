/*
 * Sparse array of verse data keyed by verse index. toString shows the verse count and the chapter
 * of the entry with the lowest key.
 */
package com.selravel.jwhelper.library.bible.structure;

import android.util.SparseArray;

public final class BookParagraph extends SparseArray<VersData> {

    @Override
    public final String toString() {
        return new StringBuilder("BookParagraph(").append(this.size()).append("verse, near ").append(this.size() > 0 ? this.valueAt(0).mChapterIndex : "?").toString();
    }
}
