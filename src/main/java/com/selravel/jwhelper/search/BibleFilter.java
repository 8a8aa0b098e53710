/*
 * Turns the typed text into bible references. It fetches the default bible for the view model's
 * selected locale from the library cache, keeps a BibleStringParser built for that bible and
 * returns the parser's matches. A null return, caused by a missing default bible or by text the
 * parser rejects, becomes a count of 0 in the base class's performFiltering.
 */
package com.selravel.jwhelper.search;

import android.util.Log;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;

import java.util.ArrayList;
import java.util.Locale;

public final class BibleFilter extends BaseChildFilter implements BaseChildFilter$SelectableFilter {
    public BibleStringParser stringParser;
    public BibleIdKey defaultBible;
    public final SearchLocaleRes localeRes;

    public BibleFilter(MenuBarViewModel context, SearchLocaleRes res) {
        super(context, 2);
        localeRes = res;
    }

    @Override
    public final int getFilterNameLabel() {
        return R.string.label_bible;
    }

    @Override
    public final int getSourceType(SearchResult searchResultEntry) {
        return ContentSearchResult.TYPE_SOURCE_BIBLE;
    }

    @Override
    public final ArrayList runSearch(CharSequence chars, Locale locale) {
        Locale selectedLocale = (Locale) mFilterContext.selectedLocaleLiveData.getValue();
        BibleIdKey defBible = ((LibraryInfoCacheImpl) mFilterContext.tools.lib).getDefBible(selectedLocale);
        if (defBible==null) {
            Log.e(BibleFilter.class.getSimpleName(), "No default bible found, skipping bible search");
            return null;
        }
        // Compared by reference, so the parser and its per-locale book name cache survive between
        // searches. They are rebuilt only when the library cache hands back a different bible
        // object.
        if (defaultBible != defBible) {
            defaultBible = defBible;
            stringParser = new BibleStringParser(defBible, localeRes);
        }
        try {
            ArrayList result = stringParser.search(chars.toString(), locale);
            return result;
        } catch (BibleStringParser$BibleStringParseException e) {
            return null;
        }
    }
}
