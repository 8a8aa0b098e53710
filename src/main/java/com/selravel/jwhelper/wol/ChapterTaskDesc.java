/*
 * Describes a task's status in one of two forms chosen by the constructor: classId 1 formats a
 * string resource with the given arguments, and classId 0 names a chapter of the book held by a
 * TaskBibleChpDwnl.
 */
package com.selravel.jwhelper.wol;

import android.content.Context;

import com.selravel.jwhelper.dataloader.TaskDesc;

/**
 * Task description for loading status and chapter progress report
 */
public final class ChapterTaskDesc implements TaskDesc {
    public final Object payload;
    public final int number;
    public final int classId;

    /**
     * ctor
     * @param stringResId string resource
     * @param paragraph strings to be inserted into resource
     */
    public ChapterTaskDesc(int stringResId, String... paragraph) {
        classId = 1;
        number = stringResId;
        payload = paragraph;
    }
    /**
     * Chapter progress form; the parent task is kept so that its book name can be looked up when
     * the status is shown.
     */
    public ChapterTaskDesc(TaskBibleChpDwnl target, int chapterIndex) {
        classId = 0;
        number = chapterIndex;
        payload = target;
    }

    @Override
    public String describeStatus(Context context) {
        if (classId == 0) {
            final TaskBibleChpDwnl parent = (TaskBibleChpDwnl) payload;
            String name = parent.localeRes.getFullBibleBookName(parent.mBookIndex, parent.mLocale);
            return name + " " + number;
        }
        else {
            // A resource id of -1 yields a null status.
            if (number != -1) {
                return context.getResources().getString(number, (String[]) payload);
            }
            else {
                return null;
            }
        }
    }
}
