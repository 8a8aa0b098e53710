/*
 * Immutable pair that holds a category list load task and a BlDecodeTarget, with no behaviour of
 * its own.
 */
package com.selravel.jwhelper.wol;


public final /* synthetic */ class TaskLibCatListLoad$ChildCatLoadParams {
    public final /* synthetic */ TaskLibCatListLoad loadTask;
    public final /* synthetic */ BlDecodeTarget target;

    public /* synthetic */ TaskLibCatListLoad$ChildCatLoadParams(TaskLibCatListLoad loadTask, BlDecodeTarget target) {
        this.loadTask = loadTask;
        this.target = target;
    }
}
