/*
 * One object serves as both the whole-load callback and the per-task failure callback for
 * WolLibraryLoader, so a loader can be given a single instance for both roles. Completion forwards
 * to the Runnable given at construction. The two failure paths send the same kind of silent debug
 * report and differ only in its message text.
 */
package com.selravel.jwhelper.dataloader;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.wol.WolLibraryLoader;
import com.selravel.jwhelper.wol.WolLibraryLoaderBase;

/**
 * Callbacks of the background library loading; errors are only reported in developer mode.
 */
public final class PeriodicServices$2 implements LoaderActions$OnAllTaskFinished<WolLibraryLoader>,
        LoaderTaskActions$OnTaskFailedListener<WolLibraryLoaderBase.TaskItem, WolLibraryLoader> {
    /**
     * May be null; onFinished then does nothing.
     */
    public final Runnable runOnFinished;

    /**
     * @param runOnFinished Action that runs if library loading finished
     */
    public PeriodicServices$2(Runnable runOnFinished) {
        this.runOnFinished = runOnFinished;
    }

    @Override
    public void onFinished(WolLibraryLoader loader, ProgressStatusListener progress) {
        if (runOnFinished != null) {
            runOnFinished.run();
        }
    }

    @Override
    public void onFailed(Exception e) {
        if (Debug.isDeveloperMode()) {
            HelperRoutines.sendSilentDebugReport("Error updating library", e);
        }
    }

    @Override
    public void onTaskFailed(WolLibraryLoaderBase.TaskItem task, Exception e, WolLibraryLoader loader) {
        if (Debug.isDeveloperMode()) {
            HelperRoutines.sendSilentDebugReport("Error library update task", e);
        }
    }
}
