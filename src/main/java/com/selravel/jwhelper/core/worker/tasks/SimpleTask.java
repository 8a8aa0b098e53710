/*
 * Task stage that only receives a throwable and returns nothing.
 */
package com.selravel.jwhelper.core.worker.tasks;

public interface SimpleTask extends TaskStage {
    void run(Throwable throwable);
}
