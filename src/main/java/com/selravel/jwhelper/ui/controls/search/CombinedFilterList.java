/*
 * Presents the results of several BaseChildFilters as one flat list in the order the filters were
 * added. A global position maps to a filter and a local index by summing the counts of the filters
 * before it. addFilter makes this list the filter's finish listener and records its current count.
 * onFinished compares that recorded count with the new one and sends the matching range
 * notifications to the observer adapter. size and get read live counts, so their answers change as
 * filters finish.
 */
package com.selravel.jwhelper.ui.controls.search;

import com.selravel.jwhelper.search.BaseChildFilter;
import com.selravel.jwhelper.search.SearchResult;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Result holding list for all filter search results. Each filter deals with one data type,
 * this CombinedFilterList puts all data into one logic combined list, one filter's results after the other.
 * As soon as one filter is finished, the changes are reflected by updating the adapter {@link SearchResultsAdapter}
 * that uses this class.
 */
public final class CombinedFilterList extends AbstractList<SearchResult> {
    public final ArrayList<BaseChildFilter> mChildFilter = new ArrayList<>();
    /** to scan for changed filter results */
    public final ArrayList<Integer> mLastCounts = new ArrayList<>();
    /**
     * Must be set before any filter finishes with a nonzero count, since onFinished calls it
     * directly.
     */
    public SearchResultsAdapter observer;

    public final void addFilter(BaseChildFilter filter) {
        mChildFilter.add(filter);
        Integer size = filter.getCount();
        // This recorded count is the baseline that the first onFinished call compares against.
        mLastCounts.add(size);
        filter.mFinishedListener = this;
    }

    @Override
    public final int size() {
        int cnt = 0;
        for (BaseChildFilter filter: mChildFilter) {
            if (filter != null) {
                cnt += filter.getCount();
            }
        }
        return cnt;
    }

    @Override
    public final SearchResult get(int position) {
        int globalIdx = 0;
        for (int i = 0; i < mChildFilter.size(); i++) {
            BaseChildFilter filter = mChildFilter.get(i);
            int startIdx = globalIdx;
            globalIdx += filter.getCount();
            // Example: counts [3, 2] and position 4. After the first filter globalIdx is 3, so it
            // does not match. After the second it is 5, so the item is local index 4 - 3 = 1 of
            // the second filter.
            if (position < globalIdx) {
                ArrayList<SearchResult> values = (ArrayList<SearchResult>) filter.getResultValues();
                return values.get(position - startIdx);
            }
        }
        // Reached when position is at or beyond the combined count of all filters.
        throw new IllegalStateException("Invalid index " + position + ", cnt is " + size());
    }

    public final BaseChildFilter getFilterForItemPos(int position) {
        int globalIdx = 0;
        for (int i = 0; i < mChildFilter.size(); i++) {
            BaseChildFilter filter = mChildFilter.get(i);
            globalIdx += filter.getCount();
            if (position < globalIdx) {
                return mChildFilter.get(i);
            }
        }
        throw new IllegalStateException("Invalid position " + position + ", cnt is " + size());
    }

    public final void onFinished(BaseChildFilter filter) {
        int startIdx = mChildFilter.indexOf(filter);
        if (startIdx >= 0) {
            int offset = 0;
            // The offset is the global position of this filter's first item, found by summing the
            // counts of the filters before it.
            for (int i = 0; i < startIdx; i++) {
                offset += mChildFilter.get(i).getCount();
            }
            int newSize = filter.getCount();
            int filterIndex = mChildFilter.indexOf(filter);
            int oldSize = mLastCounts.get(filterIndex);
            mLastCounts.set(filterIndex, newSize);
            // With an old count of 0 there is nothing to mark as changed, so the new items are
            // only inserted.
            if (oldSize == 0) {
                if (newSize == 0) {
                    // nothing to do
                    return;
                }
                if (newSize > 0) {
                    // all items inserted
                    observer.notifyItemRangeInserted(offset, newSize);
                    return;
                }
            }
            // Example with offset 3: old 2 and new 5 marks positions 3–4 changed and inserts 3
            // items starting at position 5.
            if (newSize >= oldSize) {
                observer.notifyItemRangeChanged(offset, oldSize);
                if (newSize > oldSize) {
                    observer.notifyItemRangeInserted(offset + oldSize, newSize - oldSize);
                }
            } else if (newSize < oldSize) {
                // Example with offset 3: old 5 and new 2 marks 2 items changed and removes 3 items
                // starting at position 5.
                observer.notifyItemRangeChanged(offset, newSize);
                observer.notifyItemRangeRemoved(offset + newSize, oldSize - newSize);
            }
        } else {
            // The filter was never registered through addFilter.
            throw new IllegalStateException("Filter not existing " + filter);
        }
    }
}
