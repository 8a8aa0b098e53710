/*
 * Holds per-gesture touch state for a paragraph action callback: the last touched view, raw start
 * coordinates, start and stop values, down time and last touch, with no logic of its own.
 */
package com.selravel.jwhelper.ui.main;

import android.widget.TextView;

import com.selravel.jwhelper.merged.Trace;

public final class TouchProcessor {
    /**
     * Computed once, when the class is first loaded.
     */
    public static final int MAX_CLICK_DISTANCE = Trace.convertDpInPx(5);
    public final ParagraphActionProcessor mCallback;
    public TextView mLastTouchedView = null;
    public float mTouchStartRawX = 0.0f;
    public float mTouchStartRawY = 0.0f;
    public int mTouchStart = 0;
    public int mTouchStop = 0;
    public long mDownTime = -1;
    public int mLastTouch = -1;

    public TouchProcessor(ParagraphActionProcessor paragraphActionProcessor) {
        this.mCallback = paragraphActionProcessor;
    }
}
