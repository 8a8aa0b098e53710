/*
 * Finds the pinned action list and the collapsing toolbar layout inside the given app bar. It then
 * sets the list up as a grid with an item decoration, both using dimSpanCount.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Manage 'action buttons' (the pinned action button top of the content)
 */
public final class ContSecActionToolBar {
	public final AppBarLayout mToolBar;
	public final RecyclerView mActionBtnListView;
	public final CollapsingToolbarLayout mCollapsingToolbarLayout;

	public ContSecActionToolBar(final AppBarLayout toolBar, final int dimSpanCount) {
		final Context context = toolBar.getContext();
		mToolBar = toolBar;

		mActionBtnListView = mToolBar.findViewById(R.id.cont_sec_pinned_list);
		// classId 0 makes the grid lay out right to left.
		ContSecActionToolBar$ActionGridLayoutManager layoutManager = new ContSecActionToolBar$ActionGridLayoutManager(context, dimSpanCount, (byte) 0);
		mActionBtnListView.setLayoutManager(layoutManager);
		// The decoration needs the same span count as the grid to find the first column and the
		// first row.
		mActionBtnListView.addItemDecoration(new ContSecActionToolBar$ActionItemDecoration(dimSpanCount));

		mCollapsingToolbarLayout = mToolBar.findViewById(R.id.cont_sec_main_toolbar_colapse_layout);
	}
}
