/*
 * Builds a status line for the task worker, with the constructor that is used deciding which of
 * two kinds it is. Kind 0 holds a chapter task and a chapter number. Any other kind holds a string
 * resource id and its format arguments.
 */
package com.selravel.jwhelper.wol.bible;

import android.content.Context;

import com.selravel.jwhelper.core.worker.TaskDesc;

/**status text: kind 0 names the chapter of a task, otherwise a string resource formatted with the given args
 */
public final class TaskBibleChpDwnl$1 implements TaskDesc {
    /**
     * Set only by the constructors: 1 for the resource form, 0 for the chapter form.
     */
    public final int kind;
    public final int number;
    public final Object data;

    public TaskBibleChpDwnl$1(int resId, String[] args) {
        kind = 1;
        number = resId;
        data = args;
    }

        @Override
        public final String describeStatus(Context context) {
            switch (kind) {
                case 0:
                    {
                        TaskBibleChpDwnl task = (TaskBibleChpDwnl) data;
                        // For example, a task for a given book with number 3 yields that book's
                        // full name in the task's locale followed by " 3".
                        return task.localeRes.getFullBibleBookName(task.mBookIndex, task.mLocale) + " " + number;
                    }
                default:
                    {
                        int resId = number;
                        // A resource id of -1 yields null instead of a lookup.
                        return resId != -1 ? context.getResources().getString(resId, (String[]) data) : null;
                    }
            }
        }

    public TaskBibleChpDwnl$1(TaskBibleChpDwnl task, int chapterNumber) {
        kind = 0;
        data = task;
        number = chapterNumber;
    }
}
