/*
 * Holds notes of several chapters, each a BlSingleChpNts keyed by chapter ident. Lookups wrap the
 * key in ChapterIdentCompareWrapper, which rewrites the edition part of nwt chapter keys to one
 * fixed form so that keys of different editions find the same entry; hasNts reports whether any
 * chapter holds notes.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.merged.LruHashMap;
import androidx.transition.TransitionIndexHandler;

import com.selravel.jwhelper.content.ChpIdentList;
import com.selravel.jwhelper.content.ChpKeyIdent;

import java.util.Locale;

import com.selravel.jwhelper.merged.ReportExecutor;

public final class BlMultiChpNts extends BaseNtsContainer implements ChpIdentList {
	public final Locale locale;

	public BlMultiChpNts(Locale locale) {
		this.locale = locale;
		setItemCreator(new TransitionIndexHandler(27));
	}

	@Override
	public final ReportExecutor createReader() {
		ReportExecutor reportExecutor = new ReportExecutor();
		reportExecutor.context = new String[]{"mChp", "nts"};
		reportExecutor.crashReportDataFactory = new LruHashMap(this, 29);
		reportExecutor.defaultExceptionHandler = new TransitionIndexHandler(29);
		reportExecutor.lastActivityManager = new TransitionIndexHandler(28);
		return reportExecutor;
	}

	/**
	 * Any key passed here must be a ChpKeyIdent, or the cast fails.
	 */
	@Override
	public final Object getItem(Object key, boolean fetchOnline) {
		// always looked up with fetchOnline disabled
		return getItem((ChpKeyIdent) key, false);
	}

	public final BlSingleChpNts getItem(ChpKeyIdent chpKeyIdent, boolean fetchOnline) {
		// The wrapper is used as lookup key so that matching goes through its normalized equals
		// and hashCode; the found item is cast to BlSingleChpNts.
		return (BlSingleChpNts) super.getItem(new ChapterIdentCompareWrapper(chpKeyIdent), fetchOnline);
	}
	
	@Override
	public final boolean hasNts() {
		boolean hasNts = false;
		for (int i = 0; i < size(); i++) {
			BlSingleChpNts innerChp = (BlSingleChpNts) valueAt(i);
			if (innerChp.hasNts()) {
				// one ore more notes in chapter => return true
				hasNts = true;
				break;
			}
		}
		return hasNts;
	}

	@Override
	public ChpKeyIdent keyAt_2(int index) {
		return (ChpKeyIdent) mList.keyAt(index);
	}

	/**
	 * ChpKeyIdent object to compare, normalizes any "nwt..." edition key to "nwtsty-..-2017"!
	 */
	public static final class ChapterIdentCompareWrapper implements ChpKeyIdent {
		public final String compareString;

		public ChapterIdentCompareWrapper(ChpKeyIdent chpKeyIdent) {
			// Example: nwt-E-2013 becomes nwtsty-E-2017, nwtsty-E-2017 stays unchanged, and keys
			// without this pattern are kept as they are.
			this.compareString = chpKeyIdent.getChapterKey().replaceAll("nwt[a-z]{0,3}-([A-Z]{1,2})-20\\d\\d", "nwtsty-$1-2017");
		}

		public ChapterIdentCompareWrapper(String chapterKey) {
			this.compareString = chapterKey.replaceAll("nwt[a-z]{0,3}-([A-Z]{1,2})-20\\d\\d", "nwtsty-$1-2017");
		}

		@Override
		public boolean equals(Object otherObj) {
			if (!(otherObj instanceof ChpKeyIdent)) {
				return false; // Objects of different classes aren't equal
			}
			// Both keys are normalized, so keys of different nwt editions for the same chapter match.
			return compareString.equals(new ChapterIdentCompareWrapper((ChpKeyIdent) otherObj).compareString);
		}

		@Override
		public String getChapterKey() {
			return this.compareString;
		}

		@Override
		public Locale getLocale() {
			// The wrapper carries no locale, so comparing and hashing depend only on the
			// normalized key string.
			return null;
		}

		/**
		 * Uses the same normalized string as equals, so wrappers that are equal also hash alike.
		 */
		public int hashCode() {
			return this.compareString.hashCode();
		}

		public String toString() {
			return ChapterIdentCompareWrapper.class.getSimpleName() + "(" + compareString + ")";
		}
	}
}
