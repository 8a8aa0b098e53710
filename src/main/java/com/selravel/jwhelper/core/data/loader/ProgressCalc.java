package com.selravel.jwhelper.core.data.loader;

import com.selravel.jwhelper.merged.SVG;

import java.util.concurrent.atomic.AtomicInteger;

public final class ProgressCalc {
    // last callback with this value
    public int mLastNotified;
    public final int mMaxPercent;

    // callback to notify on progress change
    public SVG mChgCallback;

    public final int mTotal;
    /**
     * Atomic so several threads can increment the count without extra locking.
     */
    public final AtomicInteger mCnt;

    public ProgressCalc(int total) {
        mTotal = total;
        mCnt = new AtomicInteger(0);
        mMaxPercent = 95;
    }
}
