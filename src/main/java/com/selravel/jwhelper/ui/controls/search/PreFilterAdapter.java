/*
 * Shows one checkbox row for each active selectable filter in mAllFilterList, in list order.
 * mAllFilterList must be set before the adapter is counted or bound. getItemCount and
 * onBindViewHolder apply the same test, so adapter position n is the n-th filter that passes it.
 * Binding sets the checkbox while the row's forwarding listener is cleared, then installs a new
 * PreFilterAdapter$2 that writes later changes back to that filter.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.search.BaseChildFilter;
import com.selravel.jwhelper.search.BaseChildFilter$SelectableFilter;
import com.selravel.jwhelper.ui.main.ContMainView$3;

import java.util.ArrayList;

public final class PreFilterAdapter extends RecyclerView.Adapter<PreFilterAdapter$FilterSelectVh> {
    public ArrayList<BaseChildFilter> mAllFilterList;
    public final ContMainView$3 mFilterSettingChg = new ContMainView$3(this, (byte) 19);

    @Override
    public final int getItemCount() {
        int count = 0;
        for (BaseChildFilter filter: mAllFilterList) {
            if (filter instanceof BaseChildFilter$SelectableFilter && filter.mActive) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public final PreFilterAdapter$FilterSelectVh onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView = inflater.inflate(R.layout.prefilter_item, parent, false);

        return new PreFilterAdapter$FilterSelectVh(contactView);
    }

    @Override
    public final void onBindViewHolder(PreFilterAdapter$FilterSelectVh viewHolder, int position) {
        // The count starts at -1 so the first matching filter gets position 0. Example: for [A
        // selectable active, B not selectable, C selectable active], position 1 skips A (0),
        // leaves B at 0, and binds C (1).
        int count = -1;
        CheckBox label = viewHolder.mLabel;
        for (BaseChildFilter filter: mAllFilterList) {
            if (filter instanceof BaseChildFilter$SelectableFilter && filter.mActive) {
                count += 1;
            }
            if (count == position) {
                BaseChildFilter$SelectableFilter selectFilter = (BaseChildFilter$SelectableFilter) filter;
                // Set item views based on your views and data model
                label.setText(selectFilter.getFilterNameLabel());
                // detach listener, so setChecked doesn't change the filter
                viewHolder.mListener = null;
                // mListener is null here, so setChecked only updates the row's selected state and
                // does not change the filter or start a search.
                label.setChecked(filter.mActive && filter.mIsVisible);
                viewHolder.mListener = new PreFilterAdapter$2(selectFilter, (byte) 0);
                return;
            }
        }
        // Reached when position is at or beyond getItemCount.
        throw new IllegalStateException("Invalid position " + position);
    }
}
