/*
 * Runs the settings loader's upgrade against the loader's own settings and reports the outcome as
 * a future. On success the future is already completed with null. An IncompatibleSettingsException
 * is logged and returned as an exceptionally completed future rather than thrown.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.core.settings.AppSettingsLoader;
import com.selravel.jwhelper.core.settings.IncompatibleSettingsException;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;

import java.util.concurrent.CompletableFuture;

public final class TaskBibleDwnl$SettingsUpgradeTask implements AsyncTask {
    public final Object settingsLoader;

    public TaskBibleDwnl$SettingsUpgradeTask(Object settingsLoader, byte classId) {
        this.settingsLoader = settingsLoader;
    }

    @Override
    public final CompletableFuture runTask(BlDecodeTarget blDecodeTarget) throws WolException {
        AppSettingsLoader appSettingsLoader = (AppSettingsLoader) this.settingsLoader;
        try {
            // lets the compiler accept the catch below
            if (false) {
                throw ((IncompatibleSettingsException) null);
            }
            appSettingsLoader.runUpgrade(appSettingsLoader.settings);
            return CompletableFuture.completedFuture(null);
        } catch (IncompatibleSettingsException e) {
            Log.e("AppSettingsLoader", e.getMessage());
            // Failing the future rather than rethrowing lets whoever chains on this task receive
            // the exception through the future.
            CompletableFuture failedFuture = new CompletableFuture();
            failedFuture.completeExceptionally(e);
            return failedFuture;
        }
    }
}
