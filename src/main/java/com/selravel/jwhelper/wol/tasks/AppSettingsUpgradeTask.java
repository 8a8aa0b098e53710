/*
 * Runs the settings loader's upgrade on its current settings synchronously and reports the result
 * as a future. On success the future is already completed with null. An
 * IncompatibleSettingsException is logged and returned through an exceptionally completed future
 * instead of being thrown. The target argument is not used.
 */
package com.selravel.jwhelper.wol.tasks;

import android.util.Log;

import com.selravel.jwhelper.core.settings.IncompatibleSettingsException;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.settings.AppSettingsLoader;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.concurrent.CompletableFuture;

/**
 * Runs the upgrade of the app settings as a loader task
 */
public class AppSettingsUpgradeTask implements AsyncTask {
    private final AppSettingsLoader loader;

    public AppSettingsUpgradeTask(AppSettingsLoader loader) {
        this.loader = loader;
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget target) {
        try {
            loader.runUpgrade(loader.settings);
            return CompletableFuture.completedFuture(null);
        } catch (IncompatibleSettingsException e) {
            Log.e("AppSettingsLoader", e.getMessage());
            // The failure travels in the future, so steps chained after this task see the
            // exception rather than a normal completion.
            var future = new CompletableFuture();
            future.completeExceptionally(e);
            return future;
        }
    }
}
