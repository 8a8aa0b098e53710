/*
 * Hosts the content-section screen: it inflates a layout holding a paragraph list and an action
 * toolbar and hands both to callers. setDependencies and setAdapter configure the list after
 * construction. onChildListChanging stores an anchor id on the list's layout manager and, for an
 * updated view, schedules a scroll that snaps a row to the top. checkDisableToolBar collapses the
 * toolbar once its action list is empty.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.MyLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;
import com.google.android.material.appbar.AppBarLayout;

import com.selravel.jwhelper.merged.CloseableKt;
import com.selravel.jwhelper.merged.TextStreamsKt;

public class ContSecView extends ConstraintLayout{
	public ContSecParListView mContSecParListView;
	public ContSecActionToolBar mMainToolBar;
	public int mUsersMaxSize;

	public ContSecView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Default of 250 dp in pixels for the current screen; setUsersMaxSize can replace it.
		mUsersMaxSize = TextStreamsKt.convertDpInPx(250);

		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cont_sec_view, this, true);

		// In the layout editor only the inflated layout exists, so the list and toolbar fields
		// stay null there.
		if (isInEditMode()) {
			return;
		}
		mContSecParListView = view.findViewById(R.id.cont_sec_par_list_view);
		// The toolbar gets 3 on small-screen devices and 4 otherwise.
		mMainToolBar = new ContSecActionToolBar(view.findViewById(R.id.ContSecMainTool), CloseableKt.isSmallScreenDevice() ? 3 : 4);
	}

	/**
	 * A null styling adds nothing; each non-null call appends one more decoration to the list.
	 */
	public void setDependencies(StylingInfo stylingInfo) {
		if (stylingInfo != null) {
			ContSecParItemDecoration itemDecoration = new ContSecParItemDecoration(stylingInfo, getContext());
			mContSecParListView.addItemDecoration(itemDecoration);
		}
	}

	/**
	 * Both branches store the anchor, narrowed from long to int. Only an updated view also
	 * scrolls, and itemCnt serves as the target position: with itemCnt 12, row 12 is snapped to
	 * the top 200 ms later.
	 */
	public final void onChildListChanging(boolean viewUpdated, int itemCnt, long anchorItemId) {
		ContSecParListView parListView = mContSecParListView;
		final MyLinearLayoutManager layoutManager = (MyLinearLayoutManager) parListView.getLayoutManager();
		final int anchorId = (int) anchorItemId;

		if (viewUpdated) {
			layoutManager.mAnchorId = anchorId;

			// scroll once the list has been laid out again
			parListView.postDelayed(() -> smoothScrollPosToTop(itemCnt), 200L);
		} else {
			layoutManager.mAnchorId = anchorId;
		}
	}
	public ContSecAdapter getBlAdapter() {
		return mContSecParListView.getAdapter();
	}

	public ContSecParListView getListView() {
		return mContSecParListView;
	}

	public ContSecActionToolBar getMainToolBar() {
		return mMainToolBar;
	}
	public int getUsersMaxSize() {
		return mUsersMaxSize;
	}

	public void setUsersMaxSize(int usersMaxSize) {
		mUsersMaxSize = usersMaxSize;
	}

	public void setAdapter(RecyclerView.Adapter<?> adapter) {
		mContSecParListView.setAdapter(adapter);
	}

	/**
	 * SNAP_TO_START aligns the target row's top with the list's top rather than the nearest edge.
	 */
	public final void smoothScrollPosToTop(int position) {
		// snaps the target item to the top of the list
		LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(getContext()) {
			@Override
			protected int getVerticalSnapPreference() {
				return SNAP_TO_START;
			}
		};

		// Scroll to the offset position
		linearSmoothScroller.setTargetPosition(position);

		// An IllegalArgumentException here, for example for a position no longer in the list, is
		// only logged and the scroll is dropped.
		try {
			mContSecParListView.getLayoutManager().startSmoothScroll(linearSmoothScroller);
		} catch (IllegalArgumentException e) {
			Debug.printError("Smoothscroll canceled, target position not existing anymore? (" + position + ")");
		}
	}

	public void checkDisableToolBar(){
		ContSecActionToolBar toolBar = getMainToolBar();
		int cnt = ((ContSecMenuActionsAdapter)toolBar.mActionBtnListView.getAdapter()).getItemCount();
		// With no actions left, the toolbar collapses with animation and its collapsing area gets
		// height 0. With any action present, nothing changes.
		if (cnt == 0) {
			//close all and lock toolbar
			toolBar.mToolBar.setExpanded(false, true, true);
			((AppBarLayout.LayoutParams)toolBar.mCollapsingToolbarLayout.getLayoutParams()).height = 0;
		}
	}
}
