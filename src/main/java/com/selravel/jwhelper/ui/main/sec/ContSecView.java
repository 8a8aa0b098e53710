/*
 * Container for the secondary content. It inflates its layout, keeps the paragraph list view and
 * an action toolbar built from that layout, and forwards adapter, decoration and scroll-anchor
 * settings to the list. In the layout editor the constructor stops after inflation, so the list
 * and toolbar fields stay null there. The list gets its decoration only when setDependencies is
 * called with styling info; a null argument adds nothing.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.selravel.jwhelper.merged.CallbackWrapper$ContSecScrollRunnable;
import androidx.recyclerview.widget.MyLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.main.StylingInfo;
import com.google.android.material.appbar.AppBarLayout;


import com.selravel.jwhelper.merged.TextStreamsKt;

public class ContSecView extends ConstraintLayout {
    public int mUsersMaxSize;
    public ContSecParListView mContSecParListView;
    public ContSecActionToolBar mMainToolBar;

    public ContSecView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);
        // The default maximum size is 250 dp converted to pixels; setUsersMaxSize replaces it.
        this.mUsersMaxSize = Trace.convertDpInPx(250);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.cont_sec_view, this, true);
        if (isInEditMode()) {
            return;
        }
        this.mContSecParListView = view.findViewById(R.id.cont_sec_par_list_view);
        // The toolbar is built with 3 on small-screen devices and 4 on all others.
        this.mMainToolBar = new ContSecActionToolBar(view.findViewById(R.id.ContSecMainTool), TextStreamsKt.isSmallScreenDevice(context) ? 3 : 4);
    }

    public final void checkDisableToolBar() {
        ContSecActionToolBar contSecActionToolBar = this.getMainToolBar();
        // The action adapter has no rows only when there is no active item and no pinned entry. In
        // that case the toolbar collapses with animation and the collapsing layout's params get a
        // height of 0.
        if (((ContSecMenuActionsAdapter)contSecActionToolBar.mActionBtnListView.getAdapter()).getItemCount() == 0) {
            contSecActionToolBar.mToolBar.setExpanded(false, true);
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams)contSecActionToolBar.mCollapsingToolbarLayout.getLayoutParams();
            layoutParams.height = 0;
        }
    }

    public ContSecAdapter getBlAdapter() {
        return this.mContSecParListView.getAdapter();
    }

    public ContSecParListView getListView() {
        return this.mContSecParListView;
    }

    public ContSecActionToolBar getMainToolBar() {
        return this.mMainToolBar;
    }

    public int getUsersMaxSize() {
        return this.mUsersMaxSize;
    }

    public final void onChildListChanging(boolean scrollToItem, int position, long anchorId) {
        ContSecParListView contSecParListView = this.mContSecParListView;
        MyLinearLayoutManager layoutManager = contSecParListView.getLayoutManager();
        if(scrollToItem) {
            // The long anchor id is narrowed to int in both branches, so an id outside the int
            // range loses its high bits.
            layoutManager.mAnchorId = (int)anchorId;
            // Only when scrollToItem is true, a runnable carrying position is posted 200 ms later.
            contSecParListView.postDelayed(new CallbackWrapper$ContSecScrollRunnable(this, position, (byte) 1), 200L);
            return;
        }
        layoutManager.mAnchorId = (int)anchorId;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.mContSecParListView.setAdapter(adapter);
    }

    public void setDependencies(StylingInfo stylingInfo) {
        if(stylingInfo == null) {
            return;
        }
        ContSecParItemDecoration decoration = new ContSecParItemDecoration(stylingInfo, this.getContext());
        // Each call adds another decoration, so calling twice stacks two decorations on the list.
        this.mContSecParListView.addItemDecoration(decoration);
    }

    public void setUsersMaxSize(int usersMaxSize) {
        this.mUsersMaxSize = usersMaxSize;
    }
}
