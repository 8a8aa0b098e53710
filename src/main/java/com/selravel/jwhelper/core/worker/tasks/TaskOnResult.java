package com.selravel.jwhelper.core.worker.tasks;

/**
 * Callback stage that observes a task's outcome without producing a result.
 */
public interface TaskOnResult extends TaskStage {
    /**
     * @param result provides the result (if set) of task, or null
     * @param throwable is non-null if task threw an exception
     */
    void onComplete(Object result, Throwable throwable);
}
