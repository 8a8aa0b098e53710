/*
 * Pairs a BackgroundRunnable with an optional TaskDesc and a type code. toString prints the
 * owner's hash code, the description when present, and type 1 as UPDATE, 2 as COMPLETE and
 * anything else as null.
 */
package com.selravel.jwhelper.dataloader;

public final class BackgroundRunnable$TaskStatusInfo {

    public final TaskDesc taskDesc;
    public final BackgroundRunnable owner;
    public final int type;

    public BackgroundRunnable$TaskStatusInfo(BackgroundRunnable owner, TaskDesc taskDesc, int type) {
        this.owner = owner;
        this.taskDesc = taskDesc;
        this.type = type;
    }

    @Override
    public String toString() {
        return "TaskStatusInfo{" + owner.hashCode() +
                (taskDesc != null ? ", desc=" + taskDesc : "") +
                ", " + (type == 1 ? "UPDATE" : type == 2 ? "COMPLETE" : "null") +
                '}';
    }
}
