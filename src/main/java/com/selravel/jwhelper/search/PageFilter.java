/*
 * Treats the typed term as a page number and looks it up, through PageSearch, in the publication
 * that holds the currently open chapter. Results linking into a Bible are typed as Bible sources
 * and all others as chapter sources. pageSearch is not set by the constructor, so it has to be
 * assigned before runSearch runs.
 */
package com.selravel.jwhelper.search;

import android.content.Context;
import android.util.Log;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class PageFilter extends BaseChildFilter {
    public PageSearch pageSearch;

    public PageFilter(MenuBarViewModel menuBarViewModel, int minCharCnt) {
        super(menuBarViewModel, minCharCnt);
    }

    @Override
    public final int getSourceType(SearchResult result) {
        // The cast assumes every result given to this filter is a ContentResult.
        return ((ContentResult) result).getBookLink() instanceof BlBibleCreator ? ContentSearchResult.TYPE_SOURCE_BIBLE : ContentSearchResult.TYPE_SOURCE_CHP_KEY;
    }

    @Override
    public final ArrayList runSearch(CharSequence term, Locale locale) {
        try {
            // A term that is not a number, empty text included, throws here and makes runSearch
            // return null rather than an empty list.
            int page = Integer.parseInt(term.toString());
            // With no open chapter the ident stays null, and that null is passed on to
            // searchForPage.
            ChpKeyIdent activeChapter = (ChpKeyIdent) mFilterContext.activeContentLiveData.getValue();
            PublicationIdentKey parentPublicationIdent = null;
            if (activeChapter != null) {
                parentPublicationIdent = ConfigUtils.getParentPublicationIdent(activeChapter);
            }
            Objects.toString(parentPublicationIdent);
            return pageSearch.searchForPage(parentPublicationIdent, page);
        } catch (NumberFormatException e) {
            Log.e("PageFilter", "Invalid page string! (" + term + ")");
            return null;
        } catch (LibraryException e) {
            Context context = JWHelperApplication.getContext();
            MainActivity.showUiMessage(context.getResources().getString(R.string.error_no_subbook_metadatafile));
            return null;
        }
    }
}
