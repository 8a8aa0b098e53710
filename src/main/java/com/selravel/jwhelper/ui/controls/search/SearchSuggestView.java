/*
 * A search-suggestion panel that inflates its own layout, showing results in a vertical list and
 * pre-filters in a four-column grid. A collapsible app bar above holds collapsed and expanded
 * pre-filter layouts, switched by one shared listener on the expand and collapse buttons. The
 * panel always starts with the collapsed layout shown. An outside-click listener is attached to
 * the panel itself and, through a touch wrapper, to the results list.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.selravel.jwhelper.merged.Toolbar$4;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.TouchBtnDecoration;
import com.google.android.material.appbar.AppBarLayout;

public class SearchSuggestView extends ConstraintLayout {
    public final RecyclerView mSuggestsListView;
    public final RecyclerView mPreFilterListView;
    public final AppBarLayout mPrefilterLayout;
    public final View mPrefilterCollapsedLayout;
    public final View mPrefilterExpandedLayout;

    public SearchSuggestView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // One listener instance, built with this view, serves both the expand and the collapse
        // button.
        Toolbar$4 swpExpandListener = new Toolbar$4(this, (byte) 4);

        // The layout is inflated with this view as its attached parent, so rootView is this view
        // and its children are found through it.
        View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_suggest_view, this, true);
        mSuggestsListView = rootView.findViewById(R.id.search_results_list_view);
        mSuggestsListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mPreFilterListView = rootView.findViewById(R.id.suggest_filter_listview);
        // Pre-filters are laid out in four columns, with TouchBtnDecoration added for item
        // decoration.
        mPreFilterListView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mPreFilterListView.addItemDecoration(new TouchBtnDecoration(context));

        mPrefilterLayout = rootView.findViewById(R.id.prefilter_appbar_layout);
        // Both layouts are looked up inside the app bar rather than the whole view.
        mPrefilterCollapsedLayout = mPrefilterLayout.findViewById(R.id.prefilter_collapsed_layout);
        mPrefilterExpandedLayout = mPrefilterLayout.findViewById(R.id.prefilter_expanded_layout);

        rootView.findViewById(R.id.prefilter_expand_btn).setOnClickListener(swpExpandListener);
        rootView.findViewById(R.id.prefilter_collapse_btn).setOnClickListener(swpExpandListener);

        // reset view
        mPrefilterCollapsedLayout.setVisibility(View.VISIBLE);
        mPrefilterExpandedLayout.setVisibility(View.GONE);
        mPrefilterLayout.setExpanded(false);
    }

    public void setOnOutsideClickListener(View.OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
        // The same listener handles clicks on the panel directly and is wrapped as a touch
        // listener on the results list, since touches there are consumed by the list rather than
        // reaching the panel.
        OutsideClickListener outsideTouchListener = new OutsideClickListener(this, onClickListener);
        this.mSuggestsListView.setOnTouchListener(outsideTouchListener);
    }
}
