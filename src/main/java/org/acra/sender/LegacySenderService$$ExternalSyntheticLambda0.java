package org.acra.sender;

import com.selravel.jwhelper.core.worker.TaskAndItsChildrenFuture;

/**
 * Runs once the pending publishes are done (kind 3): tells an AsyncTask stage that publishing is
 * complete, then completes the stage future with the stage's result, or with its error.
 */
public final class LegacySenderService$$ExternalSyntheticLambda0 implements Runnable {
    public final int $r8$classId;
    public final Object f$0;
    public final Object f$1;
    public final Object f$2;

    public LegacySenderService$$ExternalSyntheticLambda0(Object obj, Object obj2, Object obj3, byte classId) {
        this.$r8$classId = classId;
        this.f$0 = obj;
        this.f$1 = obj2;
        this.f$2 = obj3;
    }

    @Override
    public final void run() {
        TaskAndItsChildrenFuture future = (TaskAndItsChildrenFuture) this.f$0;
        Throwable ex = (Throwable) this.f$2;
        // every publish of the stage is done now: the task takes over its final states
        if (future.fn instanceof com.selravel.jwhelper.core.worker.tasks.AsyncTask) {
            ((com.selravel.jwhelper.core.worker.tasks.AsyncTask) future.fn).onPublishComplete();
        }
        if (ex != null) {
            future.completeExceptionally(ex);
        } else {
            future.complete(this.f$1);
        }
    }
}
