/*
 * Final step for a DetailedTask: it notifies each registered finished listener, passing the task's
 * stored exception and its progress runnable, then returns the value of the task's own result
 * future.
 */
package com.selravel.jwhelper.dataloader;

import com.selravel.jwhelper.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.IOUtils;

public final class DetailedTaskFinishHandler extends IOUtils {

    private final DetailedTask task;
    private final BackgroundRunnable progress;
    private final CompletableFuture finalMainTaskFuture;

    public DetailedTaskFinishHandler(DetailedTask task, BackgroundRunnable progress, CompletableFuture result) {
        super();
        this.task = task;
        this.progress = progress;
        this.finalMainTaskFuture = result;
    }

    @Override
    public final Object run(Object value, Throwable error) {
        DetailedTask task = this.task;
        ArrayList listener = task.mListener;
        if (listener != null) {
            Iterator it = listener.iterator();
            while (it.hasNext()) {
                ContentLoadingTask$OnFinishedListener listener2 = (ContentLoadingTask$OnFinishedListener) it.next();
                listener2.onTaskFinishing(task, task.mWithException, progress);
            }
        }
        try {
            // get blocks the calling thread until the future is done, and the value and error
            // arguments are not used; a failed, cancelled or interrupted wait is printed and
            // yields null.
            return this.finalMainTaskFuture.get();
        } catch (Exception e) {
            Debug.printException(e);
            return null;
        }
    }
}
