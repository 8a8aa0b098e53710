/*
 * Android JobService that branches on the job id. Id 3 downloads app update info asynchronously
 * and finishes the job from the callback. Id 1 runs synchronously over every stored locale and
 * every periodic publication type with auto-download enabled, searching from now to the same day
 * in 2099, which starts downloads of uncached issues. Id 2 hands the job to
 * AppOpsManagerCompat.runJobBooklistReload. Unknown ids return false, which tells the scheduler
 * that no work remains.
 */
package com.selravel.jwhelper.dataloader;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import androidx.core.app.AppOpsManagerCompat;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.other.UpdateChecker;
import com.selravel.jwhelper.search.PubDateSearch;
import com.selravel.jwhelper.storage.StorageLibrary;
import com.selravel.jwhelper.wol.WolException;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public class PeriodicServices$PeriodicJobService extends JobService {
        /**
         * Holds the update-check callback while its download runs; it is cleared to null when the
         * download finishes, but not on failure.
         */
        public UpdateChecker.OnReadyCallback mUpdateCheckCallback;

        @Override
        public boolean onStartJob(final JobParameters params) {
            if (params.getJobId() == 3) { // app update check
                new UpdateChecker().downloadAppInfoFiles(mUpdateCheckCallback = new UpdateChecker.OnReadyCallback() {
                    @Override
                    public void onDownloadFinished(File appUpdateExisting, File appUpdateRemote) {
                        mUpdateCheckCallback = null;
                        PeriodicServices$PeriodicJobService.this.jobFinished(params, false); // Answer the scheduler
                    }

                    @Override
                    public void onFailed() {
                        // never mind
                        PeriodicServices$PeriodicJobService.this.jobFinished(params, false); // Answer the scheduler
                    }
                });
                // Returning true keeps the job open until the callback calls jobFinished, which
                // both onDownloadFinished and onFailed do.
                return true;
            } else if (params.getJobId() == 1) { // auto download of periodic publications
                // Sets the debug flag on the shared Debug instance before any search starts.
                Debug.getInstance().mDebugMode = true;
                try {
                    for (Locale locale : StorageLibrary.getExistingLocales()) {
                        String localeMessage = "Check autoload for locale " + locale;
                        for (int type : LibraryInfoCache.PERIODIC_PUB_TYPES) {
                            if (AppSettingsRoutines.getInstance().isIssueAutoDownloadEnabled(type, locale)) {
                                String typeMessage = "Check autoload active for pubtype " + type + ", " + locale;
                                LibraryInfoCache library = LibraryInfoCache.getInstance();
                                // A fresh search object for each locale and type, all sharing the
                                // single LibraryInfoCache instance.
                                PubDateSearch search = new PeriodicServices$PeriodicJobService$2(this, library);
                                Date from = new Date();
                                // search until current day in year 2099
                                Calendar until = new GregorianCalendar();
                                until.set(Calendar.YEAR, 2099);
                                // A WolException from one search is only printed, so the remaining
                                // types and locales are still searched.
                                try {
                                    search.search(from, until.getTime(), type, locale, library);
                                } catch (WolException e) {
                                    Debug.printException(e);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any other exception stops all remaining searches and is reported, then
                    // rethrown, so jobFinished below is not reached in that case.
                    Debug.printException(e);
                    HelperRoutines.sendSilentDebugReport("Manual report, periodic job failure!", e);
                    throw e;
                }
                // no callback
                PeriodicServices$PeriodicJobService.this.jobFinished(params, false); // Answer the scheduler
                return true;
            } else if (params.getJobId() == 2) { // booklist reload
                AppOpsManagerCompat.runJobBooklistReload(this, params);
                // Returning true keeps the job open after it is handed, with its params, to
                // runJobBooklistReload.
                return true;
            }
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            // False asks the scheduler not to reschedule a job that was stopped early.
            return false;
        }
    }
