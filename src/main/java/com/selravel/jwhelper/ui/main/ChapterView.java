/*
 * A RecyclerView that shows one chapter's paragraphs through a ChpContentAdapter, with its own
 * layout manager for delayed start positions. Saved hierarchy state is restored at once when the
 * adapter's position controller has finished lazy init and holds items. Otherwise the restore is
 * kept in mPendingRestore, and mObserver runs it on the adapter's next full change or insertion.
 * setAdapter moves that observer between adapters. The attach and detach overrides keep the
 * adapter's attach and detach callbacks paired across window detach cycles.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.selravel.jwhelper.merged.FastScroller$VisibleParagraphsScrollListener;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.content.chapter.ChpDataConnector;
import com.selravel.jwhelper.content.chapter.ParagraphDetailsImpl;
import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

public final class ChapterView extends RecyclerView {
    public ChapterView$ParagraphScrollListener mListener;
    public final ChapterView$ContMainLayoutManager mLayoutManager;
    public ChapterView$PendingHierarchyRestore mPendingRestore;
    public boolean mAttachToCall;
    /**
     * Registered on the current adapter in setAdapter. classId 0 makes it run mPendingRestore when
     * the data changes.
     */
    public final ChapterView$1 mObserver = new ChapterView$1(this, (byte) 0);

    public ChapterView(Context context) {
        super(context, null, 0);
        getContext();
        ChapterView$ContMainLayoutManager contMainLayoutManager = new ChapterView$ContMainLayoutManager(this);
        this.mLayoutManager = contMainLayoutManager;
        this.mAttachToCall = false;
        addOnScrollListener(new FastScroller$VisibleParagraphsScrollListener(this, (byte) 1));
        setLayoutManager(contMainLayoutManager);
        setBackgroundColor(Color.WHITE);
        setItemAnimator(new ContMainView$ReusingItemAnimator((byte) 1));
    }

    /** Gives access to the super class implementation of {@link #restoreHierarchyState}. */
    public static void callSuperRestoreHierarchyState(ChapterView chapterView, SparseArray sparseArray) {
        chapterView.superRestoreHierarchyState(sparseArray);
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        ViewGroup.LayoutParams params = super.generateDefaultLayoutParams();
        // Items span the full width.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        return params;
    }

    public ChpKeyIdent getContent() {
        ChpContentAdapter chpContentAdapter = (ChpContentAdapter) getAdapter();
        return chpContentAdapter != null ? chpContentAdapter.getIdent() : null;
    }

    public int getFirstVisiblePosition() {
        return getLayoutManager().findFirstCompletelyVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return getLayoutManager().findLastCompletelyVisibleItemPosition();
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public ChapterView$ContMainLayoutManager getLayoutManager() {
        return (ChapterView$ContMainLayoutManager) super.getLayoutManager();
    }

    public int[] getVisibleParagraphIds() {
        ChpContentAdapter chpContentAdapter = (ChpContentAdapter) getAdapter();
        int firstVisiblePosition = getFirstVisiblePosition();
        // -1 means no item is completely visible, which includes an empty list, so an empty array
        // is returned.
        if (firstVisiblePosition == -1) {
            return new int[0];
        }
        // Only completely visible items count. For example, first 3 and last 6 give four ids, for
        // positions 3 to 6.
        int[] iArr = new int[(getLastVisiblePosition() - firstVisiblePosition) + 1];
        HeadedPositionCtrl positionCtrl = chpContentAdapter.getPositionCtrl();
        for (int i = 0; i < iArr.length; i++) {
            ParagraphDetailsImpl positionDetail = (ParagraphDetailsImpl) positionCtrl.getPositionDetail(firstVisiblePosition + i, ChpDataConnector.PAR_DETAILS);
            Paragraph paragraph = positionDetail.par;
            // Positions whose detail carries no paragraph get -1.
            iArr[i] = paragraph != null ? paragraph.getParagraphId() : -1;
        }
        return iArr;
    }

    @Override // androidx.recyclerview.widget.RecyclerView, android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set by onDetachedFromWindow, which told the adapter it was detached.
        // Re-attaching tells it that it is attached again, so each detach callback gets a matching
        // attach.
        if (this.mAttachToCall) {
            Adapter adapter = getAdapter();
            if (adapter != null) {
                adapter.onAttachedToRecyclerView(this);
            }
        }
        this.mAttachToCall = false;
    }

    @Override // androidx.recyclerview.widget.RecyclerView, android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.onDetachedFromRecyclerView(this);
        }
        this.mAttachToCall = true;
    }

    @Override // android.view.View
    public final void restoreHierarchyState(SparseArray sparseArray) {
        ChapterView$PendingHierarchyRestore restoreTask = new ChapterView$PendingHierarchyRestore(this, sparseArray);
        HeadedPositionCtrl positionCtrl = ((ChpContentAdapter) getAdapter()).getPositionCtrl();
        // An adapter must already be set. The restore runs now only if the controller has finished
        // lazy init and holds at least one item. Otherwise it is stored for mObserver to run
        // later.
        if (positionCtrl.lazyInitComplete && positionCtrl.dataConnector.getCount() > 0) {
            restoreTask.run();
        } else {
            toString();
            // A later deferred restore replaces an earlier one that has not run yet.
            this.mPendingRestore = restoreTask;
        }
    }

    @Override // android.view.View
    public final void saveHierarchyState(SparseArray sparseArray) {
        super.saveHierarchyState(sparseArray);
        // The layout manager state replaces any entry that super wrote under this view's id.
        sparseArray.put(getId(), getLayoutManager().onSaveInstanceState());
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        ChapterView$1 observer = this.mObserver;
        // The observer moves from the old adapter to the new one before super swaps them, so only
        // the current adapter can trigger a pending restore.
        if (oldAdapter != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
    }

    public void setStartParId(int parId) {
        ChapterView$ContMainLayoutManager contMainLayoutManager = this.mLayoutManager;
        contMainLayoutManager.mPendingTargetKey = Integer.valueOf(parId);
        // The target is a paragraph id that getPositionOfItem resolves later. 50 is the pending
        // position offset.
        contMainLayoutManager.mPendingPosOffset = 50;
        contMainLayoutManager.tryToDispatch();
    }

    public void setVisibleParagraphChangeListener(ChapterView$ParagraphScrollListener paragraphScrollListener) {
        this.mListener = paragraphScrollListener;
    }

    @Override
    public final String toString() {
        return "ChapterView(" + getAdapter() + ")";
    }

    private void superRestoreHierarchyState(SparseArray sparseArray) {
        super.restoreHierarchyState(sparseArray);
    }
}
