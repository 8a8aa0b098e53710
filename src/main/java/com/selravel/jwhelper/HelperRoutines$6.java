/*
 * Dialog button handler that makes the stored search indexer index local content for the stored
 * locale, passing true; it leaves HelperRoutines.mActiveDialog unchanged.
 */
package com.selravel.jwhelper;

import android.content.DialogInterface;

import com.selravel.jwhelper.search.SearchIndexer;

import java.util.Locale;

final class HelperRoutines6 implements DialogInterface.OnClickListener {
	public final SearchIndexer indexer;
	public final Locale locale;

	public HelperRoutines6(SearchIndexer indexer, Locale locale) {
		this.indexer = indexer;
		this.locale = locale;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		indexer.indexLocalContent(locale, true);
	}
}
