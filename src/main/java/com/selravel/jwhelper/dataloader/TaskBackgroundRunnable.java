/*
 * Adapts a ContentLoadingTask to BackgroundRunnable in one of two modes chosen by the constructor:
 * classId 1 for a DetailedTask and classId 0 for any other ContentLoadingTask. Both modes run the
 * task with this runnable as progress and the owning DetailedLoader. Only mode 1 asserts the
 * worker thread, forwards the task's priority, calls onFinished or onFailed and removes the task
 * from the loader's registry when it finishes.
 */
package com.selravel.jwhelper.dataloader;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.ui.UserMessageView;

import java.util.concurrent.CompletableFuture;

public final class TaskBackgroundRunnable extends BackgroundRunnable {
    private final DetailedLoader loader;
    private final ContentLoadingTask contentLoadingTask;
    private final int classId;

    public TaskBackgroundRunnable(DetailedTask remoteTask, UserMessageView actionHandlr, DetailedLoader loader) {
        super(actionHandlr);
        classId = 1;
        contentLoadingTask = remoteTask;
        this.loader = loader;
    }

    public TaskBackgroundRunnable(DetailedLoader loader, UserMessageView messageHandler, ContentLoadingTask loadingTask) {
        super(messageHandler);
        classId = 0;
        this.loader = loader;
        contentLoadingTask = loadingTask;
    }

    private void finishedHelper(Exception exception) {
    }

    @Override
    public final int getPriority() {
        // Mode 0 always reports priority 1; mode 1 asks the task, which for DetailedTask defaults
        // to 1.
        switch (classId) {
            case 0: {
                return 1;
            }
            default: {
                return contentLoadingTask.getPriority();
            }
        }
    }

    @Override
    public final CompletableFuture runBackground() {
        switch (classId) {
            case 0: {
                // Any exception from run is rethrown wrapped in a RuntimeException, since
                // runBackground declares no checked exceptions.
                try {
                    return contentLoadingTask.run(this, loader);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            default: {
                Debug.assertWorkerThread();
                try {
                    return contentLoadingTask.run(this, loader);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    public final void runOnFinished(Exception error) {
        switch (classId) {
            case 0: {
                break;
            }
            default: {
                ContentLoadingTask asyncTask = contentLoadingTask;
                // error is the runnable's backgroundException as passed by DetailedLoader, and
                // null selects onFinished; removing the task from the registry lets the same task
                // be added again later.
                if (asyncTask instanceof DetailedTask) {
                    DetailedTask detailedTask = (DetailedTask) asyncTask;
                    if (error != null) {
                        detailedTask.onFailed();
                    } else {
                        detailedTask.onFinished();
                    }
                }
                loader.mTaskRegistry.remove(asyncTask);
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Only mode 1 gets a label naming the wrapped task; mode 0 uses the inherited text.
        switch (classId) {
            case 1: {
                return "DetailedTaskBackgroundRunnable{" + contentLoadingTask + "}";
            }
            default: {
                return super.toString();
            }
        }
    }
}
