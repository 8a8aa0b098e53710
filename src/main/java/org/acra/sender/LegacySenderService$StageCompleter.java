package org.acra.sender;

import com.selravel.jwhelper.core.worker.TaskAndItsChildrenFuture;

/**
 * Runs once the pending publishes are done (kind 3): tells an AsyncTask stage that publishing is
 * complete, then completes the stage future with the stage's result, or with its error.
 */
public final class LegacySenderService$StageCompleter implements Runnable {
    public final int classId;
    public final Object future;
    public final Object result;
    public final Object error;

    public LegacySenderService$StageCompleter(Object future, Object result, Object error, byte classId) {
        this.classId = classId;
        this.future = future;
        this.result = result;
        this.error = error;
    }

    @Override
    public final void run() {
        TaskAndItsChildrenFuture future = (TaskAndItsChildrenFuture) this.future;
        Throwable ex = (Throwable) this.error;
        // every publish of the stage is done now: the task takes over its final states
        if (future.fn instanceof com.selravel.jwhelper.core.worker.tasks.AsyncTask) {
            ((com.selravel.jwhelper.core.worker.tasks.AsyncTask) future.fn).onPublishComplete();
        }
        if (ex != null) {
            future.completeExceptionally(ex);
        } else {
            future.complete(this.result);
        }
    }
}
