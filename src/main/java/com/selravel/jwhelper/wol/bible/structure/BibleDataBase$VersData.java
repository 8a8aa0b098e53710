/*
 * Immutable pair of a chapter number and a start index, stored under a verse key and serialized as
 * the last two ints of each verse triple.
 */
package com.selravel.jwhelper.wol.bible.structure;

import androidx.annotation.NonNull;

/**
 * contains one sections "start at" of a chapter<br>
 *
 *
 */
public final class BibleDataBase$VersData {
	public final int mChapterIndex;
	public final int mStartIndex;

	public BibleDataBase$VersData(int chapter, int startindex) {
		super();
		mChapterIndex = chapter;
		mStartIndex = startindex;
	}

	@Override
	@NonNull
	public String toString() {
		return "[VersData: chap:" + mChapterIndex + " p:" + mStartIndex + "]";
	}
}
