/*
 * Extends the all-tasks-finished action with onFailed, which receives an Exception.
 */
package com.selravel.jwhelper.dataloader;

public interface LoaderActions$OnAllTaskFinished<L extends BaseTreadedLoader<?, ?>> extends LoaderActions$ActionOnAllTaskFinished<L> {
        void onFailed(Exception e);
    }
