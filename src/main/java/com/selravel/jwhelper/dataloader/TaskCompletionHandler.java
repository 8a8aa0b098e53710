/*
 * Completion callback used in two settings, chosen by the constructor through classId. Mode 0,
 * built by DetailedLoader.addTask, prints any error and returns the task itself for DetailedTask
 * and DataLoadingTask, and the incoming result otherwise. Mode 1, built with an IndexManager$8 and
 * a finish future, either chains a follow-up action after the future held in the manager or fails
 * the finish future with the error.
 */
package com.selravel.jwhelper.dataloader;

import com.selravel.jwhelper.merged.Toolbar$2;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.DataLoadingTask;
import com.selravel.jwhelper.search.searchIndex.IndexManager$8;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BiFunction;

public final class TaskCompletionHandler implements BiFunction {

    /**
     * Holds the task in mode 0 and the IndexManager$8 in mode 1, while loaderOrFuture holds the
     * DetailedLoader or the finish future.
     */
    private final Object taskOrManager;
    private final Object loaderOrFuture;
    private final int classId;

    public TaskCompletionHandler(DetailedLoader loader, AsyncTaskHandler$AsyncTask asyncTask) {
        classId = 0;
        loaderOrFuture = loader;
        taskOrManager = asyncTask;
    }

    public TaskCompletionHandler(IndexManager$8 manager, CompletableFuture future) {
        classId = 1;
        taskOrManager = manager;
        loaderOrFuture = future;
    }

    @Override
    public final Object apply(Object result, Object error) {
        switch (classId) {
            case 0: {
                AsyncTaskHandler$AsyncTask asyncTask;

                Throwable throwable = (Throwable) error;
                asyncTask = (AsyncTaskHandler$AsyncTask) taskOrManager;
                Objects.toString(asyncTask);
                ThreadPoolExecutor executor = ((DetailedLoader) loaderOrFuture).executer;
                executor.getQueue().size();
                if (throwable != null) {
                    Debug.printException(throwable);
                }

                // Example: a ContentLoadingTask of neither type passes through the future's
                // result, which is null from DetailedLoader's chain because that future is only
                // ever completed with null or exceptionally.
                if (asyncTask instanceof DetailedTask || asyncTask instanceof DataLoadingTask) {
                    return asyncTask;
                }
                return result;
            }
            default: {
                CompletableFuture completableFuture = (CompletableFuture) ((IndexManager$8) taskOrManager).val$ntType;
                CompletableFuture finishFuture = (CompletableFuture) loaderOrFuture;
                // On success finishFuture is not completed here; the Toolbar$2 action runs only if
                // completableFuture finishes normally.
                if (error == null) {
                    completableFuture.thenRun(new Toolbar$2(this, 10));
                } else {
                    Debug.printException((Throwable) error);
                    finishFuture.completeExceptionally((Throwable) error);
                }
                return null;
            }
        }
    }
}
