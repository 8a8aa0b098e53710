package com.selravel.jwhelper.core.worker;

import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.concurrent.CompletableFuture;

/**
 * Task that only carries a CompletableFuture, set once at construction; the task completes with
 * it (older twin: dataloader/AsyncTaskHandler$CreateTaskFutureTask).
 */
public final class AsyncTaskHandler$CreateTaskFutureTask implements AsyncTask {

    public final CompletableFuture future;

    public AsyncTaskHandler$CreateTaskFutureTask(CompletableFuture future) {
        this.future = future;
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget decodeTarget) {
        return future;
    }
}
