/*
 * Runnable that counts a shared latch down on each run and ends the scheduled job it was given
 * once the count reaches zero. With a latch created at 3, the first two runs only count down, and
 * the third calls jobFinished without rescheduling.
 */
package com.selravel.jwhelper.dataloader;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public final class PeriodicServices$PubListUpdateFinished implements Runnable {
    public final Locale locale;
    public final CountDownLatch finishedLatch;
    /**
     * Held as Object and cast to JobService only after the SDK check passes; when it is null, no
     * job is finished.
     */
    public final Object jobService;
    public final Object params;

    public PeriodicServices$PubListUpdateFinished(Locale locale, CountDownLatch finishedLatch, Object jobService, Object params) {
        this.locale = locale;
        this.finishedLatch = finishedLatch;
        this.jobService = jobService;
        this.params = params;
    }

    @Override
    public void run() {
        String message = "Publist update finished for locale " + locale;
        finishedLatch.countDown();
        if (finishedLatch.getCount() == 0 && jobService != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // main library update finished, job can be finished now
            ((JobService) jobService).jobFinished((JobParameters) params, false);
        }
    }
}
