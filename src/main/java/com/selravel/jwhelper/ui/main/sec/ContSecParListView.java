/*
 * RecyclerView for the secondary paragraph list that tracks the view holders whose views are
 * currently detached from it. Each detach override records the holder before the view is detached.
 * Reattaching a view or detaching it from the window removes its holder again, and onMeasure
 * empties the list after each measure. The constructor installs this package's layout manager and
 * declares a fixed size, and the getter overrides narrow the adapter and layout manager to this
 * package's types.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.ui.main.ContSecParListView$ContSecLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;

public class ContSecParListView extends RecyclerView {
    /**
     * Holds the holders of views that are detached but not yet reattached. A holder appears at
     * most once, because every add checks contains first.
     */
    public final ArrayList mScrapViewList;

    public ContSecParListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        getContext();
        ContSecParListView$ContSecLayoutManager contSecLayoutManager = new ContSecParListView$ContSecLayoutManager(1);
        // A fixed size tells RecyclerView that changes to the adapter's content do not change this
        // view's own size.
        setHasFixedSize(true);
        this.mScrapViewList = new ArrayList();
        setLayoutManager(contSecLayoutManager);
    }

    @Override // android.view.ViewGroup
    public final void attachViewToParent(View view, int index, ViewGroup.LayoutParams layoutParams) {
        // Reattaching a view takes its holder out of the list. The holder is looked up after
        // super, once the view is back among the children.
        super.attachViewToParent(view, index, layoutParams);
        View itemView = findContainingItemView(view);
        RecyclerView.ViewHolder childViewHolder = itemView == null ? null : getChildViewHolder(itemView);
        this.mScrapViewList.remove(childViewHolder);
    }

    @Override // android.view.ViewGroup
    public final void detachViewFromParent(int index) {
        View itemView = findContainingItemView(getChildAt(index));
        RecyclerView.ViewHolder childViewHolder = itemView == null ? null : getChildViewHolder(itemView);
        ArrayList arrayList = this.mScrapViewList;
        // The holder is recorded before super detaches the view, while getChildAt still returns
        // it.
        if (!arrayList.contains(childViewHolder)) {
            arrayList.add(childViewHolder);
        }
        super.detachViewFromParent(index);
    }

    @Override // android.view.ViewGroup
    public final void detachViewsFromParent(int start, int count) {
        // Holders are collected for count views from index start before super detaches them,
        // while getChildAt still sees the views.
        for (int i = start; i < start + count; i++) {
            View itemView = findContainingItemView(getChildAt(i));
            RecyclerView.ViewHolder childViewHolder = itemView == null ? null : getChildViewHolder(itemView);
            ArrayList arrayList = this.mScrapViewList;
            if (!arrayList.contains(childViewHolder)) {
                arrayList.add(childViewHolder);
            }
        }
        super.detachViewsFromParent(start, count);
    }

    @Override // android.view.ViewGroup
    public final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        ViewGroup.LayoutParams params = super.generateDefaultLayoutParams();
        // Default children span the full width.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        return params;
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public ContSecAdapter getAdapter() {
        return (ContSecAdapter) super.getAdapter();
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public ContSecParListView$ContSecLayoutManager getLayoutManager() {
        return (ContSecParListView$ContSecLayoutManager) super.getLayoutManager();
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public final void onChildDetachedFromWindow(View view) {
        View itemView = findContainingItemView(view);
        RecyclerView.ViewHolder childViewHolder = itemView == null ? null : getChildViewHolder(itemView);
        this.mScrapViewList.remove(childViewHolder);
    }

    @Override // android.view.View
    public final void onMeasure(int widthSpec, int heightSpec) {
        // The list is emptied only after super.onMeasure returns, so any detaches made during the
        // base measure are cleared too.
        super.onMeasure(widthSpec, heightSpec);
        // drop the holders collected while detached
        Iterator it = this.mScrapViewList.iterator();
        while (it.hasNext()) {
            ((RecyclerView.ViewHolder) it.next()).itemView.getId();
            it.remove();
        }
    }

    @Override // android.view.ViewGroup
    public final void detachViewFromParent(View view) {
        View itemView = findContainingItemView(view);
        RecyclerView.ViewHolder childViewHolder = itemView == null ? null : getChildViewHolder(itemView);
        ArrayList arrayList = this.mScrapViewList;
        if (!arrayList.contains(childViewHolder)) {
            arrayList.add(childViewHolder);
        }
        super.detachViewFromParent(view);
    }
}
