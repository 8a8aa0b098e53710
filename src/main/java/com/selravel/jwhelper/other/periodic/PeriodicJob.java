/*
 * Base job service that holds off work until the application is ready. The framework entry
 * onStartJob(params) waits on JWHelperApplication, then hands the app's tools to the two-argument
 * onStartJob, which subclasses override. The default two-argument version queues an
 * AutoPubDownloader built from the storage location and settings, followed by a SavePubInfoTask on
 * the main thread. If setup is needed or the environment is incompatible, the job ends without
 * work, and a stopped job is never rescheduled.
 */
package com.selravel.jwhelper.other.periodic;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.settings.OnReadyCb;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.other.AutoPubDownloader;
import com.selravel.jwhelper.wol.SavePubInfoTask;

public abstract class PeriodicJob extends JobService {

    public PeriodicJob() {
    }

    /**
     * Default work for subclasses that don't override it; the follow-up task is given this service
     * and the job parameters.
     */
    public void onStartJob(final JobParameters params, final PrimeToolsImpl tools) {
        // Initialize the task
        AutoPubDownloader task = new AutoPubDownloader(((CardView$1) tools.appEnvInfo).getStorageLocation(), tools.getSettings(), (CardView$1) tools.appEnvInfo);
        // Pass the task to the worker
        ((DetailedLoader) tools.mAsyncTaskHandler).addTask(task).thenOnMainThread(new SavePubInfoTask(this, params, (byte) 7));
    }

    @Override
    public final boolean onStartJob(final JobParameters params) {
        final JWHelperApplication application = (JWHelperApplication) getApplication();
        application.waitUntilReady(new OnReadyCb() {
            @Override
            public void onSettingsReady(AppSettingsImpl appSettings, boolean isFirstStart) {
                // tools exist once the settings are ready (a job may be what starts the process)
                onStartJob(params, application.tools);
            }

            @Override
            public void onSetupNeeded(AppSettingsImpl appSettings) {
                Log.i("PeriodicJob", "App was upgraded, app needs to be opened once before periodic "
                            + "download jobs can be done");
                // false tells the scheduler not to retry this run.
                jobFinished(params, false);
            }

            @Override
            public void onIncompatible(AppSettingsImpl appSettings, int minRequiredSdk) {
                // An incompatible environment is handled exactly like a pending setup, so the job
                // ends the same way.
                onSetupNeeded(appSettings);
            }
        });
        // Work continues asynchronously, jobFinished is called once it is done
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // Do not reschedule
        return false;
    }
}
