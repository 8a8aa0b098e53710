/*
 * Spaces the items of a grid: 5 dp on the left, right and bottom of every item, 5 dp above
 * first-row items and 2 dp above later rows. The smaller top gap is enough because each row
 * already sits below the bottom gap of the row before it.
 */
package com.selravel.jwhelper.ui.settings.styles;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.merged.Trace;

public final class HlTypeEditorAdapter$HlSettingViewHolder$ItemDecoration extends RecyclerView.ItemDecoration {
    public final byte mColumnCount;
    public final int mMinSpace;
    public final int mSpace = Trace.convertDpInPx(5);

    public HlTypeEditorAdapter$HlSettingViewHolder$ItemDecoration(int columnCount) {
        this.mMinSpace = Trace.convertDpInPx(2);
        this.mColumnCount = (byte) columnCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = this.mSpace;
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // Full space above the first row, reduced space above the following rows
        // the layout position of the view's holder, -1 without one
        int itemPosition = parent.getChildLayoutPosition(view);
        // Example with 4 columns: positions 0 to 3 get a 5 dp top and position 4 gets 2 dp. A
        // position of -1 also counts as the first row.
        if (itemPosition < this.mColumnCount) {
            outRect.top = space;
        } else {
            outRect.top = this.mMinSpace;
        }
    }
}
