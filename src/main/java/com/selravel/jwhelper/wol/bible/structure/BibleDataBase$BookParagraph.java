package com.selravel.jwhelper.wol.bible.structure;

import android.util.SparseArray;

import androidx.annotation.NonNull;

/**
 * contains one sections "start at" of a chapter<br>
 * key is vers number,<br>
 * data contains chapter and paragraph index
 *
 */
public final class BibleDataBase$BookParagraph extends SparseArray<BibleDataBase$VersData> {

	@Override
	@NonNull
	public String toString() {
		// Shows the entry count and the first entry's chapter, or "?" when empty.
		return BibleDataBase$BookParagraph.class.getSimpleName() + "(" + size() + "verse, near " + (size() > 0 ? valueAt(0).mChapterIndex : "?");
	}

}
