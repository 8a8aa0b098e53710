package androidx.recyclerview.widget;

import android.view.View;

/**
 * Linear layout manager with a hook for added items and an anchor item (by stable item id) that
 * keeps its place on the next layout after a list change.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {
    /** Stable item id (low 32 bits) of the item to keep in place, -1 for none. */
    public int mAnchorId = -1;
    public RecyclerView mListView;

    public MyLinearLayoutManager(int orientation) {
        // LinearLayoutManager does not use the context of this constructor
        super(null, orientation, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mListView = view;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The anchor keeps the offset it had on screen before the change; it is used once.
        if (mAnchorId != -1 && !state.isPreLayout() && mListView != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if ((int) mListView.getChildItemId(child) == mAnchorId) {
                    scrollToPositionWithOffset(getPosition(child), getDecoratedTop(child) - getPaddingTop());
                    break;
                }
            }
            mAnchorId = -1;
        }
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        onItemsAdded(positionStart, itemCount);
    }

    public void onItemsAdded(int positionStart, int itemCount) {
    }
}
