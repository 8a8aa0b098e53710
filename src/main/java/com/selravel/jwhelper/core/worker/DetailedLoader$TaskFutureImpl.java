/*
 * Builds linear chains of task stages on a DetailedLoader. Each then method wraps the given stage
 * in a new TaskAndItsChildrenFuture that shares this chain's callback, registers it to run after
 * the previous future, and returns a fresh wrapper around the new future. Each call therefore
 * extends the chain from the stage just added, and the three methods differ only in how the
 * registration is made.
 */
package com.selravel.jwhelper.core.worker;

import com.selravel.jwhelper.core.worker.tasks.TaskStage;
import com.selravel.jwhelper.wol.BlDecodeTarget;

public final class DetailedLoader$TaskFutureImpl  {
    public final TaskAndItsChildrenFuture prevTaskFuture;
    public final DetailedLoader loader;
    /**
     * next task gets the same callback as previous task
     */
    public final BlDecodeTarget loaderCallback;

    public DetailedLoader$TaskFutureImpl(DetailedLoader loader, TaskAndItsChildrenFuture prevTaskFuture, BlDecodeTarget loaderCallback) {
        this.loader = loader;
        this.prevTaskFuture = prevTaskFuture;
        this.loaderCallback = loaderCallback;
    }

    /**
     * Registers the new stage through handleAsync with the loader's mainThreadExecutor.
     */
    public final DetailedLoader$TaskFutureImpl thenOnMainThread(TaskStage stage) {
        TaskAndItsChildrenFuture future = new TaskAndItsChildrenFuture(stage, loaderCallback);
        prevTaskFuture.handleAsync(future, loader.mainThreadExecutor);
        return new DetailedLoader$TaskFutureImpl(loader, future, loaderCallback);
    }

    /**
     * Same as thenOnMainThread but registers with the loader's executer instead.
     */
    public final DetailedLoader$TaskFutureImpl thenOnWorkerThread(TaskStage stage) {
        TaskAndItsChildrenFuture future = new TaskAndItsChildrenFuture(stage, loaderCallback);
        prevTaskFuture.handleAsync(future, loader.executer);
        return new DetailedLoader$TaskFutureImpl(loader, future, loaderCallback);
    }

    /**
     * Registers through handle, naming no executor.
     */
    public final DetailedLoader$TaskFutureImpl thenRun(TaskStage stage) {
        TaskAndItsChildrenFuture future = new TaskAndItsChildrenFuture(stage, loaderCallback);
        prevTaskFuture.handle(future);
        return new DetailedLoader$TaskFutureImpl(loader, future, loaderCallback);
    }


}
