/*
 * Sub-interface of the loader action for the all-tasks-finished case; it adds no methods.
 */
package com.selravel.jwhelper.dataloader;

public interface LoaderActions$ActionOnAllTaskFinished<L extends BaseTreadedLoader<?, ?>> extends LoaderActions$LoaderAction<L> {
    }
