package com.selravel.jwhelper.merged;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.ui.main.ChapterView;

/**
 * Scroll listener, selected by classId: 1 (owner ChapterView) collects the visible paragraph ids
 * when scrolling has come to rest and a paragraph scroll listener is set.
 */
public final class FastScroller$VisibleParagraphsScrollListener extends RecyclerView.OnScrollListener {
    public final byte classId;
    public final Object owner;

    public FastScroller$VisibleParagraphsScrollListener(Object owner, byte classId) {
        this.classId = classId;
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        ChapterView chapterView = (ChapterView) owner;
        if (newState == RecyclerView.SCROLL_STATE_IDLE && chapterView.mListener != null) {
            chapterView.getVisibleParagraphIds();
        }
    }
}
