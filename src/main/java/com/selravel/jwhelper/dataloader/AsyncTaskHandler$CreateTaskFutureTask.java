/*
 * Task whose only content is a CompletableFuture, so a future can be passed where an
 * AsyncTaskHandler task is expected.
 */
package com.selravel.jwhelper.dataloader;

import java.util.concurrent.CompletableFuture;

public final class AsyncTaskHandler$CreateTaskFutureTask implements AsyncTaskHandler$AsyncTask {

    public final CompletableFuture future;

    public AsyncTaskHandler$CreateTaskFutureTask(CompletableFuture future) {
        this.future = future;
    }

}
