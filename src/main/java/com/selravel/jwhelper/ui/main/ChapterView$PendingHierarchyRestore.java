package com.selravel.jwhelper.ui.main;

import android.util.SparseArray;

/**
 * Deferred hierarchy restore of a ChapterView: runs the super class restore with the saved
 * states and restores the layout manager state once the chapter data is there, then drops itself
 * as pending restore.
 */
public final class ChapterView$PendingHierarchyRestore implements Runnable {
    public final ChapterView chapterView;
    public final SparseArray container;

    public ChapterView$PendingHierarchyRestore(ChapterView chapterView, SparseArray container) {
        this.chapterView = chapterView;
        this.container = container;
    }

    @Override
    public final void run() {
        ChapterView chapterView = this.chapterView;
        chapterView.mPendingRestore = null;
        ChapterView.callSuperRestoreHierarchyState(chapterView, this.container);
        // the layout manager state saveHierarchyState put under the view's id (the scroll position)
        chapterView.getLayoutManager().onRestoreInstanceState((android.os.Parcelable) this.container.get(chapterView.getId()));
    }
}
