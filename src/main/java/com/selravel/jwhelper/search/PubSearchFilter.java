/*
 * Reads the query as a publication short name, optionally followed by a page or a page range, and
 * returns the matching page results through WolPubStringSearch. A query that does not parse, or
 * that names no known publication, is logged and gives null. The filter is selectable and is
 * labelled with the publication shortcut string.
 */
package com.selravel.jwhelper.search;

import android.util.Log;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;

import java.util.ArrayList;
import java.util.Locale;

public final class PubSearchFilter extends BaseChildFilter implements BaseChildFilter$SelectableFilter {
    public final WolPubStringSearch pubParser;

    public PubSearchFilter(MenuBarViewModel menuBarViewModel) {
        // This 2 goes into the same constructor slot that PageFilter fills with its minCharCnt.
        super(menuBarViewModel, 2);
        pubParser = new WolPubStringSearch((LibraryInfoCacheImpl) menuBarViewModel.tools.lib);
    }

    @Override
    public final int getSourceType(SearchResult result) {
        // Every result counts as a chapter source; Bible links are not split out as in PageFilter.
        return ContentSearchResult.TYPE_SOURCE_CHP_KEY;
    }

    @Override
    public final ArrayList runSearch(CharSequence chars, Locale locale) {
        try {
            // The PubStringSearchResults object is itself the list that gets returned.
            return pubParser.parse(chars.toString(), locale);
        } catch (WolPubStringSearch$PubSearchException e) {
            Log.e("PubSearchFilter", "Query seems not to be a publication name" + e.getMessage());
            return null;
        }
    }

    @Override
    public final int getFilterNameLabel() {
        // This string resource is the label for the filter.
        return R.string.label_pub_shortcut;
    }
}
