/*
 * Grid layout manager whose classId switches two overrides: 0 forces a right-to-left layout, 1
 * gives default layout params that fill the width and wrap the height, and any other value keeps
 * GridLayoutManager's behaviour for both.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ContSecActionToolBar$ActionGridLayoutManager extends GridLayoutManager {

    // selects the behaviour variant of this layout manager
    public final byte classId;

    /**
     * dimSpanCount is the number of grid spans handed to GridLayoutManager.
     */
    public ContSecActionToolBar$ActionGridLayoutManager(Context context, int dimSpanCount, byte classId) {
        super(context, dimSpanCount);

        this.classId = classId;
    }

    @Override
    public final boolean isLayoutRTL() {
        switch (classId) {
            case 0:
                return true;
            default:
                return super.isLayoutRTL();
        }
    }

    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams() {
        switch (classId) {
            case 1:
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            default:
                return super.generateDefaultLayoutParams();
        }
    }

}
