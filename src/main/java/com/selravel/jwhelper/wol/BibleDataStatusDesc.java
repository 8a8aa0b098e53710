package com.selravel.jwhelper.wol;

import android.content.Context;

import com.selravel.jwhelper.dataloader.TaskDesc;

/**
 * Status of saving bible data, id 0 while saving, any other id when done.
 */
public final class BibleDataStatusDesc implements TaskDesc {
    public final int classId;

    public BibleDataStatusDesc(int classId) {
        this.classId = classId;
    }

    @Override
    public String describeStatus(Context context) {
        // Every id other than 0, negative ones included, reports the data as saved.
        switch (classId) {
            case 0:
                return "Saving bible data";
            default:
                return "Bible data saved.";
        }
    }
}
