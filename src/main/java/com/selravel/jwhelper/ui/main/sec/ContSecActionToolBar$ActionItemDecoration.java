/*
 * Spaces grid items by a small divider and draws a fading shadow over the top edge of the list.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A simple item decoration for action items
 */
public final class ContSecActionToolBar$ActionItemDecoration extends RecyclerView.ItemDecoration {
    public final byte spanCount;
    public final int dividerDim;

    public ContSecActionToolBar$ActionItemDecoration(int dimSpanCount) {
        // System display metrics are used, so with a scaledDensity of 2.0 the divider is 4 px.
        final float density = Resources.getSystem().getDisplayMetrics().scaledDensity;
        dividerDim = (int) (2 * density);

        spanCount = (byte) dimSpanCount;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example with spanCount 3: positions 0 and 3 start a row and get 0, while position 4 gets
        // dividerDim; this value becomes the right offset, and only rows after the first get a top
        // gap.
        int left = position % spanCount == 0 ? 0 : dividerDim;
        int top = position < spanCount ? 0 : dividerDim;
        outRect.set(0, top, left, 0);
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent) {
        // shadow gradient along the top edge
        int dim = dividerDim * 5;
        // The shadow is five dividers tall and fades from partly opaque black to transparent.
        LinearGradient gradient = new LinearGradient(0, 0, 0, dim, 0x96000000, 0x00000000, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(gradient);
        c.drawRect(0, 0, c.getWidth(), dim, paint);
    }
}
