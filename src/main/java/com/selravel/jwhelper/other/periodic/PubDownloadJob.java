/*
 * Queues automatic downloads of the publication types chosen per locale in the auto-download
 * settings. The settings are read from the library's settings holder, and are created and stored
 * there first if absent. Each locale's set of types becomes an array in a map. If the map has any
 * locale, one AutoPubDownloader is queued with a follow-up on a worker thread. The job is finished
 * right after queuing, not when the downloads complete.
 */
package com.selravel.jwhelper.other.periodic;

import android.app.job.JobParameters;
import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$2;
import com.selravel.jwhelper.library.ident.PubType;
import com.selravel.jwhelper.library.settings.AutoDwnlSettings;
import com.selravel.jwhelper.other.AutoPubDownloader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Automatically downloads all issues users had checked before
 */
public class PubDownloadJob extends PeriodicJob {
    private static final String TAG = "PubDownloadJob";
    
    public PubDownloadJob() {
    }

    @Override
    public final void onStartJob(final JobParameters params, PrimeToolsImpl tools) {
        Log.i(TAG, "Job AutoPubDownload");
        CardView$1 libSettings = ((LibraryInfoCacheImpl) tools.lib).libSettings;
        AutoDwnlSettings settings = (AutoDwnlSettings) libSettings.mCardBackground;
        // The new settings object is stored on the holder, so later runs reuse the same instance.
        if (settings == null) {
            // Create the auto download settings lazily
            AppSettingsImpl appSettings = (AppSettingsImpl) libSettings.this$0;
            settings = new AutoDwnlSettings(AppSettings.SET_AUTO_ISSUE_DWNL, appSettings, (byte) 0);
            libSettings.mCardBackground = settings;
        }
        HashMap<Locale, PubType[]> updateDwnl = new HashMap<>();
        // Collect the enabled publication types per locale
        for (Locale loc: (Set<Locale>) ((HashMap) settings.findLevel).keySet()) {
            // A locale whose set is empty still gets an entry holding a zero-length array, which
            // makes the map non-empty and starts the task.
            Set<PubType> types = (HashSet<PubType>) settings.get(loc);
            PubType[] arr = types.toArray(new PubType[types.size()]);
            updateDwnl.put(loc, arr);
        }
        if (!updateDwnl.isEmpty()) {
            PrimeToolsImpl wolFactory = (PrimeToolsImpl) tools.mWolFactory;
            LibraryInfoCacheImpl libCache = (LibraryInfoCacheImpl) tools.lib;
            AutoPubDownloader task = new AutoPubDownloader(updateDwnl, libCache);
            ((DetailedLoader) tools.mAsyncTaskHandler).addTask(task).thenOnWorkerThread(
                    new LibraryInfoCacheImpl$2(wolFactory, (byte) 2));
            Log.i(TAG, "Job AutoPubDownload started. " + updateDwnl);
        } else {
            Log.i(TAG, "Nothing enabled for AutoPubDownload");
        }
        // Reached on both branches, before the queued task ends; false means the scheduler does
        // not retry this run.
        jobFinished(params, false);
    }
}
