/*
 * Suggests search results for a number typed as a page inside the publication of the chapter shown
 * in the main view. createFilter hands the base adapter a MultiFilter with a single PageFilter,
 * whose runSearch parses the input and asks a lazily created PageSearch for that page within the
 * open chapter's parent publication. onBindViewHolder then fills each search list row with the
 * caption and preview of a result, and picks a colour from the filter's getSourceType. Every
 * failure, whether bad input, no suitable chapter or a library error, makes runSearch return null
 * rather than a list.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.library.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.search.BaseStringParser.SearchResult;
import com.selravel.jwhelper.search.PageSearch;
import com.selravel.jwhelper.ui.main.ChapterView;
import com.selravel.jwhelper.ui.main.ContMainView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * a class for search page number suggests in openedBook
 */
public class PageSuggestAdapter extends BaseSuggestAdapter {

    public PageSuggestAdapter(Context con) {
        super(con);
    }

    /**
     * Called by the base adapter to obtain the filter that produces this adapter's items.
     */
    @Override
    public MultiFilter createFilter() {
        return new MyFilter();
    }

    /*
    =====================================================================
    OverrideSuggest stuff
     */
    @Override
    public void onBindViewHolder(BaseViewHolder viewHoder, int pos) {
        SearchItemViewHolder holder = (SearchItemViewHolder) viewHoder;
        SearchResult suggest = getItem(pos);

        holder.mTag = suggest;
        // The filter at this position decides the colour indicator: Bible links give 1, every
        // other link gives 2.
        int sourceType = getFilter(pos).getSourceType(suggest);

        holder.prepareBookCaption(suggest);
        // The preview is prepared without a second argument for page results.
        holder.preparePreview(suggest, null);
        holder.setColorIndicator(sourceType);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.main_search_listitem, parent, false);
        return new SearchItemViewHolder (view);
    }

    public class MyFilter extends MultiFilter {
        /* =======================================================
        OverrideBasefilter overrides */
        @Override
        public SearchFilter[] createFilter() {
            // Only one filter is built, with flags 0, so every suggestion comes from the page
            // search.
            return new SearchFilter[] {
                    new PageFilter(0),
            };
        }

        /* #########################################################
        Filter implementations.
        Filter overrides */


        public class PageFilter extends SearchFilter {
            /**
             * Created on the first search and reused by every later search of this filter.
             */
            public PageSearch mPageSearch;

            public PageFilter(int flags) {
                super(flags);
            }

            /**
             * Classifies a result only by the runtime type of its book link, so a result whose
             * link is not a BookLinkBible counts as "other publication".
             */
            @Override
            public int getSourceType(SearchResult searchItem) {
                // 1 = bible, 2 = other publication
                int sourceType;
                if (searchItem.getBookLink() instanceof BookLinkBible) {
                    sourceType = 1;
                } else {
                    sourceType = 2;
                }
                return sourceType;
            }

            @Override
            public ArrayList<SearchResult> runSearch(CharSequence chapName, Locale loc) {
                ArrayList<SearchResult> lastResultList;
                try {
                    // The whole text must be an integer: "12" searches page 12, while "12a", " 12"
                    // or empty text throw NumberFormatException and give null.
                    int pageInput = Integer.parseInt(chapName.toString());
                    ChpIdentByKeyWithParent parent = null;
                    // Walks main view, then primary chapter, then its identification; if any link
                    // is null or the identification is not ChpIdentByKeyWithParent, parent stays
                    // null and nothing is searched.
                    ContMainView mainView = MainActivity.getActivity().getMainContentBaseView();
                    if (mainView != null) {
                        ChapterView primaryChild = mainView.getPrimaryChild();
                        if (primaryChild != null) {
                            ChapterIdentHelper.ChapterIdentificationGetter identGetter = primaryChild.getAdapter().mChapterText;
                            if (identGetter != null) {
                                ChapterIdentHelper.ChapterIdentificationBase ident = identGetter.getIdentification();
                                if (ident instanceof ChpIdentByKeyWithParent) {
                                    parent = (ChpIdentByKeyWithParent) ident;
                                }
                            }
                        }
                    }

                    if (mPageSearch == null) {
                        mPageSearch = new PageSearch();
                    }
                    if (parent != null) {
                        // Searches inside the publication that owns the open chapter, not inside
                        // the chapter itself.
                        lastResultList = mPageSearch.searchForPage(parent.getParentIdent(), pageInput, -1);
                    } else {
                        // no publication chapter opened to search pages in
                        lastResultList = null;
                    }
                } catch (NumberFormatException e) {
                    Debug.printError("Invalid page string! (" + chapName.toString() + ")");
                    lastResultList = null;
                } catch (LibraryException e) {
                    // A library failure is shown to the user as a long toast about the missing
                    // metadata file, then logged; the result is still null.
                    MainActivity.showUiMessage(JWHelperApplication.getContext().getResources().getString(R.string.error_no_subbook_metadatafile), Toast.LENGTH_LONG);
                    lastResultList = null;
                    Debug.printException(e);
                }
                return lastResultList;
            }

        }
    }
}
