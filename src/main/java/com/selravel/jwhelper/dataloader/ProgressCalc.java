/*
 * Holds counters for a progress computation: a total, a thread-safe counter starting at zero, and
 * a percent ceiling fixed at 95.
 */
package com.selravel.jwhelper.dataloader;

import com.selravel.jwhelper.search.DateRange;

import java.util.concurrent.atomic.AtomicInteger;

public final class ProgressCalc {
    public final int mMaxPercent;
    public final int mTotal;
    public DateRange mChgCallback;
    public int mLastNotified;
    public final AtomicInteger mCnt;

    public ProgressCalc(int total) {
        mTotal = total;
        mCnt = new AtomicInteger(0);
        mMaxPercent = 95;
    }
}
