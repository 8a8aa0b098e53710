/*
 * One AdapterDataObserver class serves two kinds of owner, and classId picks which one. With 0 the
 * owner must be a ChapterView, and a full change or an insertion runs its deferred hierarchy
 * restore. With 1 the owner must be a ChapterChooser, and change, insert, move and remove all
 * refresh its label. The cast of owner is only valid if classId matches the owner type given to
 * the constructor.
 */
package com.selravel.jwhelper.ui.main;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.ui.menu.ChapterChooser;

public final class ChapterView$1 extends RecyclerView.AdapterDataObserver {
    public final byte classId;
    public final ViewGroup owner;

    public ChapterView$1(ViewGroup owner, byte classId) {
        super();
        this.classId = classId;
        this.owner = owner;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public final void onChanged() {
        switch (classId) {
            case 0:
                ChapterView chapterView = (ChapterView) owner;
                ChapterView$PendingHierarchyRestore pendingRestore = chapterView.mPendingRestore;
                // Only a restore that ChapterView.restoreHierarchyState deferred is run here. With
                // none pending, nothing happens.
                if (pendingRestore != null) {
                    pendingRestore.run();
                    return;
                }
                return;
            default:
                ChapterChooser chapterChooser = (ChapterChooser) owner;
                chapterChooser.updateLabel();
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        switch (classId) {
            case 0:
                ChapterView chapterView = (ChapterView) owner;
                ChapterView$PendingHierarchyRestore pendingRestore = chapterView.mPendingRestore;
                if (pendingRestore != null) {
                    pendingRestore.run();
                    return;
                }
                return;
            default:
                ChapterChooser chapterChooser = (ChapterChooser) owner;
                chapterChooser.updateLabel();
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        switch (classId) {
            // Moves and removals only concern the chooser. A ChapterView owner ignores them and
            // reacts only to full changes and insertions.
            case 1:
                ChapterChooser chapterChooser = (ChapterChooser) owner;
                chapterChooser.updateLabel();
                return;
            default:
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        switch (classId) {
            case 1:
                ChapterChooser chapterChooser = (ChapterChooser) owner;
                chapterChooser.updateLabel();
                return;
            default:
                return;
        }
    }
}
