package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.DiffUtil;

import com.selravel.jwhelper.library.DataStatus;

/**
 * Holds a new data availability status and a pending diff result
 */
public final class OffsetDiffResult {
    public final DataStatus availability;
    /**
     * Set after construction. onContentChanged dispatches it only while the controller is
     * registered for data.
     */
    public DiffUtil.DiffResult pendingResult;

    public OffsetDiffResult(DataStatus availability) {
        this.availability = availability;
    }

    @Override
    public String toString() {
        return "OffsetDiffResult{" +
                "mPendingResult=" + pendingResult +
                '}';
    }
}
