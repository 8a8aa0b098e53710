/*
 * Pairs a catalog-list load task with a decode target in two final fields, with no further logic.
 */
package com.selravel.jwhelper.wol;

public final class ChildFoundHandler {
    public final TaskLibCatListLoad load;
    public final BlDecodeTarget target;

    public ChildFoundHandler(TaskLibCatListLoad task, BlDecodeTarget target) {
        this.load = task;
        this.target = target;
    }
}
