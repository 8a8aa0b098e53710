/*
 * Returns a held result list instead of searching. runSearch with a locale ignores the term and
 * hands back whatever mFilterResults holds, and every result reports the source type given at
 * construction.
 */
package com.selravel.jwhelper.search;

import java.util.ArrayList;
import java.util.Locale;

public class StaticFilter extends BaseChildFilter {
    public final StaticFilter$StaticFilterResults mFilterResults = new StaticFilter$StaticFilterResults(this);
    public final byte mType;

    public StaticFilter(int sourceType) {
        // There is no menu view model, and the 2 fills the same slot as minCharCnt in PageFilter.
        super(null, 2);
        // The type is narrowed to a byte, so values outside -128..127 wrap.
        mType = (byte) sourceType;
    }


    @Override
    public final int getSourceType(SearchResult result) {
        return mType;
    }

    @Override
    public final void runSearch(CharSequence term) {
        // Filters and then publishes, in a single call, for the given term.
        publishResults(term, performFiltering(term));
    }

    @Override
    public final ArrayList runSearch(CharSequence term, Locale locale) {
        return mFilterResults.mResults;
    }
}
