/*
 * A second sub-interface of the loader action that adds no methods and differs only by type.
 */
package com.selravel.jwhelper.dataloader;

public interface LoaderActions$ActionOnAllTaskFinishedInThread<L extends BaseTreadedLoader<?, ?>> extends LoaderActions$LoaderAction<L> {
    }
