/*
 * Vertical list for the secondary content that keeps mScrapViewList, the view holders detached
 * from this view group and not yet reattached. Each detach override records a holder once,
 * attachViewToParent and onChildDetachedFromWindow drop it, and onMeasure empties the list after
 * each measure pass, so it holds only holders detached since the last measure. The list uses
 * ContSecParListView$ContSecLayoutManager and exposes typed getters for that manager and for the
 * ContSecAdapter.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public class ContSecParListView extends RecyclerView {
    public final ArrayList mScrapViewList;

    public ContSecParListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        getContext();
        ContSecParListView$ContSecLayoutManager layoutManager = new ContSecParListView$ContSecLayoutManager(1);
        // Fixed size lets adapter content changes skip re-measuring the list itself.
        setHasFixedSize(true);
        this.mScrapViewList = new ArrayList();
        setLayoutManager(layoutManager);
    }

    @Override // androidx.recyclerview.widget.RecyclerView, android.view.ViewGroup
    public final void attachViewToParent(View view, int i, ViewGroup.LayoutParams layoutParams) {
        super.attachViewToParent(view, i, layoutParams);
        // The lookup goes through findContainingItemView so a nested view still maps to its item's
        // holder; a view outside any item yields null.
        View findContainingItemView = findContainingItemView(view);
        RecyclerView.ViewHolder childViewHolder = findContainingItemView == null ? null : getChildViewHolder(findContainingItemView);
        this.mScrapViewList.remove(childViewHolder);
    }

    @Override // androidx.recyclerview.widget.RecyclerView, android.view.ViewGroup
    public final void detachViewFromParent(int i) {
        View findContainingItemView = findContainingItemView(getChildAt(i));
        RecyclerView.ViewHolder childViewHolder = findContainingItemView == null ? null : getChildViewHolder(findContainingItemView);
        // The contains check keeps each holder at most once even when it is detached repeatedly
        // before the next measure.
        if (!this.mScrapViewList.contains(childViewHolder)) {
            this.mScrapViewList.add(childViewHolder);
        }
        super.detachViewFromParent(i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView, android.view.ViewGroup
    public final void detachViewsFromParent(int i, int i2) {
        // Holders are collected before calling super, because the children at these indices are
        // gone afterwards.
        for (int i3 = i; i3 < i + i2; i3++) {
            View findContainingItemView = findContainingItemView(getChildAt(i3));
            RecyclerView.ViewHolder childViewHolder = findContainingItemView == null ? null : getChildViewHolder(findContainingItemView);
            if (!this.mScrapViewList.contains(childViewHolder)) {
                this.mScrapViewList.add(childViewHolder);
            }
        }
        super.detachViewsFromParent(i, i2);
    }

    @Override // androidx.recyclerview.widget.RecyclerView, android.view.ViewGroup
    public final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        ViewGroup.LayoutParams generateDefaultLayoutParams = super.generateDefaultLayoutParams();
        // -1 is MATCH_PARENT, so children fill the list's width by default.
        generateDefaultLayoutParams.width = -1;
        return generateDefaultLayoutParams;
    }

    @Override // androidx.recyclerview.widget.RecyclerView, android.view.ViewGroup
    public final void onChildDetachedFromWindow(View view) {
        View findContainingItemView = findContainingItemView(view);
        RecyclerView.ViewHolder childViewHolder = findContainingItemView == null ? null : getChildViewHolder(findContainingItemView);
        // A holder leaving the window is no longer counted as detached.
        this.mScrapViewList.remove(childViewHolder);
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Every recorded holder is dropped once measuring completes.
        Iterator it = this.mScrapViewList.iterator();
        while (it.hasNext()) {
            Integer.toHexString(((RecyclerView.ViewHolder) it.next()).itemView.getId());
            it.remove();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public ContSecAdapter getAdapter() {
        // Casts, so callers must have set a ContSecAdapter.
        return (ContSecAdapter) super.getAdapter();
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public ContSecParListView$ContSecLayoutManager getLayoutManager() {
        return (ContSecParListView$ContSecLayoutManager) super.getLayoutManager();
    }

    @Override // android.view.ViewGroup
    public final void detachViewFromParent(View child) {
        View findContainingItemView = findContainingItemView(child);
        ViewHolder childViewHolder = findContainingItemView == null ? null : getChildViewHolder(findContainingItemView);
        if (!this.mScrapViewList.contains(childViewHolder)) {
            this.mScrapViewList.add(childViewHolder);
        }
        super.detachViewFromParent(child);
    }

}
