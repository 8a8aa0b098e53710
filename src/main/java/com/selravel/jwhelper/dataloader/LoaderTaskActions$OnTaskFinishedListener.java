/*
 * Task-level callback that receives the task, its result and the loader; D and RESULT must match
 * the loader's own type parameters.
 */
package com.selravel.jwhelper.dataloader;

public interface LoaderTaskActions$OnTaskFinishedListener<D, RESULT, L extends BaseTreadedLoader<D, RESULT>> extends LoaderTaskActions$TaskAction {
        void onTaskFinished(D task, RESULT taskResult, L loader);
    }
