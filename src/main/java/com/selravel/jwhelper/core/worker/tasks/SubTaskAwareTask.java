/*
 * Task stage given a prior result and throwable, answering with a future.
 */
package com.selravel.jwhelper.core.worker.tasks;

import java.util.concurrent.CompletableFuture;

public interface SubTaskAwareTask extends TaskStage {
    CompletableFuture runTask(Object previousResult, Throwable throwable);
}
