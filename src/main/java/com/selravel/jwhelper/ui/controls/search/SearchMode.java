/*
 * Defines the search modes, each with the filter classes it allows and the string-array resource
 * holding its query hints. TEXT adds local text search and online search to the three filter types
 * of LIBRARY. PAGE allows only page filtering, and OFF allows none.
 */
package com.selravel.jwhelper.ui.controls.search;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.search.BibleFilter;
import com.selravel.jwhelper.search.ChapterKeyFilter;
import com.selravel.jwhelper.search.LocalTextSearchFilter;
import com.selravel.jwhelper.search.OnlineSearchFilter;
import com.selravel.jwhelper.search.PageFilter;
import com.selravel.jwhelper.search.PubSearchFilter;

import java.util.Arrays;
import java.util.List;

public enum SearchMode {
	LIBRARY(new Class[]{BibleFilter.class, ChapterKeyFilter.class, PubSearchFilter.class}, R.array.search_query_hints_bible)
	,TEXT(new Class[]{LocalTextSearchFilter.class, BibleFilter.class, ChapterKeyFilter.class, PubSearchFilter.class, OnlineSearchFilter.class}, R.array.search_query_hints)
	,PAGE(new Class[]{PageFilter.class}, -1)
	,OFF(new Class[]{}, -1) {
	};
	public final List mAvailableFilterTypes;
	/**
	 * -1 marks a mode with no hint array, as in PAGE and OFF.
	 */
	public final int mHintResArrayId;

	SearchMode(Class[] availableFilterTypes, int hintResId) {
		mAvailableFilterTypes = Arrays.asList(availableFilterTypes);
		mHintResArrayId = hintResId;
	}
}
