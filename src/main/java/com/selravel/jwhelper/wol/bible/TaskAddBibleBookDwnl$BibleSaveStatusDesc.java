/*
 * Gives a task a fixed status string chosen by the kind number, which is set once in the
 * constructor and checked again on every describeStatus call.
 */
package com.selravel.jwhelper.wol.bible;

import android.content.Context;

import com.selravel.jwhelper.core.worker.TaskDesc;

/**status texts while saving bible data (kind 0) and after it was saved
 */
public final class TaskAddBibleBookDwnl$BibleSaveStatusDesc implements TaskDesc {
    public final int kind;

    public TaskAddBibleBookDwnl$BibleSaveStatusDesc(int kind) {
        this.kind = kind;
    }

        @Override
        public final String describeStatus(Context context) {
            switch (kind) {
                case 0:
                    return "Saving bible data";
                // Every kind other than 0, negative values included, gives the finished text.
                default:
                    return "Bible data saved.";
            }
        }
}
