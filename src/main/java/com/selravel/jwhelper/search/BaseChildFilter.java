package com.selravel.jwhelper.search;

import android.util.Log;
import android.widget.Filter;

import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.ui.controls.search.CombinedFilterList;
import com.selravel.jwhelper.ui.controls.search.PreFilterAdapter;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base filter that runs a search for a constraint and reports its results to a listener
 */
public abstract class BaseChildFilter extends Filter {
    /**
     * Only while true does performFiltering search; the constraint is still stored when false, so
     * a later setActive(true) can search it.
     */
    public boolean mActive = true;
    /**
     * Stays false until performFiltering has searched; setActive uses it to choose between
     * starting a search and just re-notifying the listener.
     */
    public boolean mSearchDone = false;
    public final byte mMinCharCnt;
    public boolean mIsVisible = true;
    public CharSequence mConstraint;
    public FilterResults mFilterResults;
    public final MenuBarViewModel mFilterContext;

    /**
     * Filter will inform about setting changes (enable/disable)
     * Use this, if you want to update ui for settings
     */
    public ContMainView$3 mSettingChangedListener;

    /**
     * Filter will inform about search results ready
     * Use this, to update ui after search results are ready
     */
    public CombinedFilterList mFinishedListener;

    public BaseChildFilter(MenuBarViewModel mFilterContext, int minCharCnt) {
        this.mFilterContext = mFilterContext;
        // Stored as a byte, so only counts up to 127 keep their value.
        mMinCharCnt = (byte) minCharCnt;
    }

    /**
     * Returns 0 while hidden and before any results have been published.
     */
    public final int getCount() {
        if (mIsVisible) {
            FilterResults result = (mIsVisible ? mFilterResults : null);
            return (result != null ? result.count : 0);
        }
        return 0;
    }

    /**
     * The published result values, for callers outside Filter subclasses (FilterResults is a
     * protected type of android.widget.Filter).
     */
    public final Object getResultValues() {
        FilterResults result = (mIsVisible ? mFilterResults : null);
        return (result != null ? result.values : null);
    }

    public int getSourceType(SearchResult searchResultEntry) {
        if (searchResultEntry instanceof ContentSearchResult) {
            return ((ContentSearchResult) searchResultEntry).mType;
        }
        return ContentSearchResult.TYPE_SOURCE_SEARCH;
    }

    /**
     * Informs the setting changed listener, so the adapter entry of this filter gets refreshed
     */
    public final void onSettingChanged() {
        if (mSettingChangedListener != null) {
            int position = -1;
            // The adapter is reached through the listener's enclosing instance.
            final PreFilterAdapter adapter = (PreFilterAdapter) mSettingChangedListener.target;

            // position counts only active selectable filters
            int cnt = -1;
            // cnt starts at -1, so the first active selectable filter gets position 0; if this
            // filter is not in the list, position stays -1 and nothing is refreshed.
            for (BaseChildFilter filter : adapter.mAllFilterList) {
                if (filter instanceof BaseChildFilter$SelectableFilter && filter.mActive) {
                    cnt++;
                }
                if (filter == this) {
                    position = cnt;
                    break;
                }
            }
            if (position >= 0) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public final FilterResults performFiltering(CharSequence chars) {
        // Stored before the checks, so a constraint typed while inactive is kept for a later
        // search.
        mConstraint = chars;
        FilterResults results = new FilterResults();
        if (mActive && mIsVisible && chars != null) {
            try {
                ArrayList result = runSearch(chars, mFilterContext!=null?(Locale) mFilterContext.selectedLocaleLiveData.getValue():null);
                results.values = result;
            } catch (Exception e) {
                Log.e(BaseChildFilter.class.getSimpleName(), "Unknown error", e);
                results.values = null;
            }
            results.count = (results.values != null ? ((ArrayList) results.values).size() : 0);
            // Set even when the search failed, so setActive will not repeat it.
            mSearchDone = true;
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence sequence, FilterResults filterResults) {
        // Results are kept even while hidden; getCount hides them until mIsVisible is true again.
        mFilterResults = filterResults;
        if (mFinishedListener != null) {
            mFinishedListener.onFinished(this);
        }
    }

    /**
     * The base search only accepts 6 or more digits that name a chapter in the library cache, and
     * yields at most one result. It returns null, not an empty list, when nothing matches.
     */
    public ArrayList runSearch(CharSequence chars, Locale locale) {
        ArrayList results = null;
        final String suspectChpKey = chars.toString();

        if (ChapterKeyFilter.CHP_KEY_PATTERN.matcher(suspectChpKey).matches()) {
            // filter, as chapter key of publication
            IdentFactory$ChpIdentImpl chpIdent = new IdentFactory$ChpIdentImpl(suspectChpKey, locale);
            if (((LibraryInfoCacheImpl) mFilterContext.tools.lib).isInCache(chpIdent)) {
                ContentSearchResult chpResult = new ContentSearchResult(chpIdent);
                results = new ArrayList<>(1);
                results.add(chpResult);
            }
        }

        return results;
    }

    public final void setActive(boolean active) {
        // Setting the current value again does nothing and notifies nobody.
        if (active!=mActive) {
            mActive = active;
            onSettingChanged();
            if (!mSearchDone) {
                // search was not performed yet (passive filter), so search now
                runSearch(mConstraint);
            } else if (mFinishedListener != null) {
                // search was already done before, so just recalculate result
                mFinishedListener.onFinished(this);
            }
        }
    }

    public void runSearch(CharSequence constraint) {
        mConstraint = constraint;
        // Cleared so that only the background run started by filter() marks the search as done.
        mSearchDone = false;
        filter(constraint); // triggers background search
    }
}
