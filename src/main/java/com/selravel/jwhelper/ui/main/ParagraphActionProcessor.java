/*
 * Owns the input helpers of a paragraph: a touch processor and a generic motion filter, both given
 * this instance, plus a highlight preview. Generic motion events are handed to the filter and then
 * reported as unconsumed, so other listeners still receive them.
 */
package com.selravel.jwhelper.ui.main;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.selravel.jwhelper.highlight.HlMode;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;

/**
 * Processes input on a paragraph, generic motion events are passed on to the touch event filter
 */
public final class ParagraphActionProcessor implements View.OnGenericMotionListener {

    public final TouchProcessor mTouchFilter;
    public final GenericParTouchEventFilter genericParTouchEventFilter;
    public final HlPreview hlPreview;
    public HighlightBtnViewModel mHlCtrl;
    public HlMode modeAtStart = null;

    public ParagraphActionProcessor() {
        mTouchFilter = new TouchProcessor(this);
        genericParTouchEventFilter = new GenericParTouchEventFilter(this);
        hlPreview = new HlPreview((byte) 5);
    }

    /**
     * Walks up the parent chain to the nearest ParagraphView and returns its visible rectangle in
     * screen coordinates. The given view must lie inside a ParagraphView.
     */
    public static Rect getGlobalVisibleRect(View view) {
        View parView = view;
        while (parView != null && !(parView instanceof ParagraphView)) {
            parView = (View) parView.getParent();
        }

        Rect r = new Rect();
        parView.getGlobalVisibleRect(r);
        return r;
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        genericParTouchEventFilter.onGenericMotion(v, event);
        return false;
    }
}
