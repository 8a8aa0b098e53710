/*
 * Acts as the two-argument combiner for two futures, with the behaviour picked by the constructor.
 * Built with a DataContentXmlBase, it runs once both the item request and the pending write have
 * finished, then returns getContent(key, false), or null for a null key. Built with a
 * DetailedTask, it receives a result and a possible Throwable, prints the exception and stores it
 * on the task, clears the parent loader link and passes the result through.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.dataloader.BackgroundRunnable;
import com.selravel.jwhelper.dataloader.DetailedTask;

import java.util.function.BiFunction;

public final class ContentCombiner implements BiFunction {
    private final int kind;
    private final Object owner;

    @Override
    public final Object apply(Object obj1, Object obj2) {
        switch (this.kind) {
            case 0:
                String key = (String) obj1;
                Boolean loadOrUpdateResult = (Boolean) obj2;
                return key != null ? ((DataContentXmlBase) owner).getContent(key, false) : null;
            default:
                break;
        }

        Object content = obj1;
        Throwable exception = (Throwable) obj2;
        DetailedTask task = (DetailedTask) owner;
        if(exception != null) {
            Debug.printException(exception);
            task.mWithException = (Exception) exception;
        }
        task.mParentLoader = null; // remove back link to parent loader
        return content;
    }

    public ContentCombiner(DetailedTask task, BackgroundRunnable runnable) {
        this.kind = 1;
        this.owner = task;
    }

    public ContentCombiner(DataContentXmlBase base) {
        this.kind = 0;
        this.owner = base;
    }
}
