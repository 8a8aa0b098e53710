/*
 * Task stage given a prior result and throwable, returning a plain value or throwing.
 */
package com.selravel.jwhelper.core.worker.tasks;

public interface DirectTask extends TaskStage {
    Object runTask(Object previousResult, Throwable throwable) throws Exception;
}
