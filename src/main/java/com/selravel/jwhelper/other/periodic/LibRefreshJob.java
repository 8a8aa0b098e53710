/*
 * Refreshes the library for every locale already in storage when the job scheduler runs it. For
 * each locale it starts a load through the wol factory. A latch sized to the locale count is
 * counted down when that load reports back on the main thread, or when starting it throws
 * WolException. The job is finished once the latch reaches zero, and it finishes at once when no
 * locales are stored.
 */
package com.selravel.jwhelper.other.periodic;

import com.selravel.jwhelper.core.worker.tasks.TaskOnResult;
import android.app.job.JobParameters;
import android.util.Log;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.wol.WolException;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import com.selravel.jwhelper.merged.ConfigUtils;

/**
 * Update library list
 */
public class LibRefreshJob extends PeriodicJob {
    private static final String TAG = "LibRefreshJob";
    
    public LibRefreshJob() {
    }

    @Override
    public final void onStartJob(final JobParameters params, PrimeToolsImpl tools) {
        ArrayList<Locale> locales = ((LibraryInfoCacheImpl) tools.lib).storage.getExistingLocales();
        // Without this early finish, an empty list would create a zero latch, no callback would
        // run, and jobFinished would never be called.
        if (locales.size() == 0)  {
            jobFinished(params, false);
            return;
        }
        CountDownLatch countDownLatch = new CountDownLatch(locales.size());
        for (final Locale locale: locales) {
            Objects.toString(locale);
            try {
                ((PrimeToolsImpl) tools.mWolFactory).load(
                        ConfigUtils.createCatParentIdent(locale)).thenOnMainThread(
                                (TaskOnResult) (result, error) -> {
                                    Log.i(TAG, "Library for " + locale + " updated");
                                    countDownLatch.countDown();
                                    // The callback counts down whether or not an error is passed;
                                    // with two locales, the first countdown leaves 1 and the
                                    // second reaches 0 and ends the job.
                                    if (countDownLatch.getCount() == 0) {
                                        jobFinished(params, false);
                                    }
                                });
            } catch (WolException e) {
                Log.e(TAG, "Error updating library, " + e);
                // A load that fails to start still counts toward the total, so the remaining
                // locales can still finish the job.
                countDownLatch.countDown();
                if (countDownLatch.getCount() == 0) {
                    jobFinished(params, false);
                }
            }
        }
    }
}
