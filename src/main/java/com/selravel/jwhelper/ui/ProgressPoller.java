/*
 * One polling step for a PollingProgressDialog. It reads the downloaded and total byte counts in
 * KiB, shows the percent and a "done / total unit" title, then posts a fresh poller 500 ms later
 * on the dialog's UI handler.
 */
package com.selravel.jwhelper.ui;

import com.selravel.jwhelper.tools.FileDownloadManager;

/**
 * Polls the download progress and updates the dialog every 500 ms.
 */
public class ProgressPoller implements Runnable {
    public final PollingProgressDialog owner;

    public ProgressPoller(PollingProgressDialog __owner) {
        owner = __owner;
    }

    @Override
    public void run() {
        // Integer division to KiB: 512000 bytes so far gives 500, and a total of 1024000 gives
        // 1000, so progress becomes 50.
        int currentValue = ((FileDownloadManager) owner.mProgressGetter).getValue("bytes_so_far") / 1024;
        // The total is read only once some data has arrived; until then mMaxValue keeps its
        // earlier value, and progress stays 0 while it is 0.
        if (currentValue > 0) {
            owner.mMaxValue = ((FileDownloadManager) owner.mProgressGetter).getValue("total_size") / 1024;
        }
        owner.setProgress(owner.mMaxValue > 0 ? currentValue * 100 / owner.mMaxValue : 0);
        owner.setTitle(owner.mTitle + "... " + currentValue+ " / " + owner.mMaxValue + " " + owner.mUnitString);
        owner.mUiThreadHandler.postDelayed(new ProgressPoller(owner), 500);
    }
}
