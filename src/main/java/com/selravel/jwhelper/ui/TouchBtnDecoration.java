/*
 * Adds spacing around RecyclerView items in one of two styles, chosen by the constructor that ran
 * and recorded in classId. The Context constructor uses the btn_square_margin dimension on all
 * four sides. The no-argument one uses 8 dp converted to pixels, with top space only for the first
 * item.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;

public final class TouchBtnDecoration extends RecyclerView.ItemDecoration {

    public final int margins;
    public final byte classId;

    public TouchBtnDecoration(Context ctx) {
        classId = 0;
        int distance = (int)ctx.getResources().getDimension(R.dimen.btn_square_margin);
        margins = distance;
    }

    public TouchBtnDecoration() {
        classId = 1;
        margins = Trace.convertDpInPx(8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch(classId) {
            case 0:
                outRect.set(margins, margins, margins, margins);
                break;
            default:
                int itemPos = parent.getChildAdapterPosition(view);
                if (itemPos == 0) {
                    // add top offset
                    outRect.top = margins;
                }
                outRect.left = margins;
                outRect.right = margins;
                // The bottom gap is doubled by a one-bit left shift, so margins of 16 px give 32
                // px.
                outRect.bottom = margins << 1;
        }

    }
}
