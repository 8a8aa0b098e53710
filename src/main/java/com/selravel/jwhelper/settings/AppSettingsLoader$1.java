/*
 * Runs on the main thread once the background settings load finishes, turning that load's outcome
 * into the loader's ready state. It clears the loading flag and always installs a fresh
 * AppSettingsImpl. It then picks a state from the exception, or from comparing the app and config
 * versions, and fires or defers the pending callbacks.
 */
package com.selravel.jwhelper.settings;

import android.util.Log;

import com.selravel.jwhelper.merged.ComplexColorCompat;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.MainActivityViewModel$$ExternalSyntheticLambda2;
import com.selravel.jwhelper.core.settings.SettingsStorehouse$NotAvailableException;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.tasks.SimpleTask;
import com.selravel.jwhelper.wol.tasks.TaskBibleDwnl$$ExternalSyntheticLambda0;

import java.util.Objects;

public final class AppSettingsLoader$1 implements SimpleTask {
    private static final String TAG = "AppSettingsLoader";

    public final AppSettingsLoader loader;

    public AppSettingsLoader$1(AppSettingsLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run(Throwable exception) {
        AppSettingsLoader loader = this.loader;
        // Cleared first so that a later waitUntilReady call can start a new load.
        loader.loading = false;
        MetadataRepo setStorehouse = loader.setStorehouse;
        ComplexColorCompat environment = loader.mEnvironment;
        // Each load replaces the settings object, so listeners added to the previous instance are
        // not carried over.
        loader.settings = new AppSettingsImpl(setStorehouse, loader);
        Objects.toString(exception);
        if (exception != null) {
            if (exception instanceof SettingsStorehouse$NotAvailableException) {
                // State 3 (SETUP) makes fireReadyCb call onSetupNeeded on each pending callback.
                loader.readyState = 3;
                loader.fireReadyCb(false);
                return;
            }
            Log.e(TAG, "App settings problem", exception);
            // Other failures release the callbacks and block saving.
            loader.readyState = 5;
            // State 5 (INVALID) still delivers the settings through onSettingsReady, but with
            // writes blocked.
            loader.settings.mProtectedMode = true;
            loader.fireReadyCb(false);
            return;
        }
        // When versions differ, no callbacks fire here; the upgrade task is queued, and its
        // main-thread follow-up runs once the upgrade completes.
        if (environment.mColor != setStorehouse.getConfigsAppVersion()) {
            // settings stay read-only until the upgrade has run
            loader.settings.mProtectedMode = true;
            Log.i(TAG, "Config upgrade needed");
            TaskBibleDwnl$$ExternalSyntheticLambda0 upgradeTask = new TaskBibleDwnl$$ExternalSyntheticLambda0(loader, 1);
            ((AsyncTaskHandler) environment.mColorStateList).addTask(upgradeTask)
                    .thenOnMainThread(new MainActivityViewModel$$ExternalSyntheticLambda2(loader, 1));
            return;
        }
        // Versions match and loading succeeded, so the settings are reported ready and writable.
        loader.readyState = 2;
        loader.fireReadyCb(false);
    }
}
