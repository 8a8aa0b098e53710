/*
 * Task-level callback that receives the failed task, its exception and the loader.
 */
package com.selravel.jwhelper.dataloader;

public interface LoaderTaskActions$OnTaskFailedListener<D, L extends BaseTreadedLoader<D, ?>> extends LoaderTaskActions$TaskAction {
        void onTaskFailed(D task, Exception e, L loader);
    }
