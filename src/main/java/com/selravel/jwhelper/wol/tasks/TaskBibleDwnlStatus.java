/*
 * Status text for the Bible save step: stage 0 reads as saving, and any other stage, such as the 1
 * published after writing, reads as saved.
 */
package com.selravel.jwhelper.wol.tasks;

import android.content.Context;

import com.selravel.jwhelper.core.worker.TaskDesc;

public class TaskBibleDwnlStatus implements TaskDesc {
    private final int stage;

    public TaskBibleDwnlStatus(int stage) {
        this.stage = stage;
    }

    @Override
    public String describeStatus(Context context) {
        return switch (stage) {
            case 0 -> "Saving bible data";
            default -> "Bible data saved.";
        };
    }
}
