package com.selravel.jwhelper.dataloader;

/**
 * Task data implementing this is notified when its task finished or failed.
 *
 */
public interface ActionOnTaskFinished {
    void actionOnFinished();
    /**
     * When task data implements this, it replaces the loader's OnTaskFailed listeners for that
     * task's failures.
     */
    void actionOnFailed(Exception exception);
}
