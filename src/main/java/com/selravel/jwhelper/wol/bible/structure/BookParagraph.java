/*
 * Maps verse keys to VersData. toString reports the verse count and the chapter of the
 * lowest-keyed verse, or ? when empty.
 */
package com.selravel.jwhelper.wol.bible.structure;

import android.util.SparseArray;

/**
 * Data for a single paragraph of webcontent.
 *
 */
public final class BookParagraph extends SparseArray<VersData> {
    
    public BookParagraph() {
    }
    
    @Override
    public String toString() {
        return "BookParagraph(" + size() + "verse, near " + (size()>0?Integer.valueOf(valueAt(0).mChapterIndex):"?");
    }
}
