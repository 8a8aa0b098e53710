/*
 * Draws behind a RecyclerView's items using paints whose colors come from app resources, and adds
 * no spacing around items. The constructor builds the fill paints and a faint dashed stroke paint.
 * It then hands itself, a base inset in pixels and the dashed paint to a frame add-on. Each draw
 * pass is delegated to that add-on.
 */
package com.selravel.jwhelper.ui.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

public final class LibItemDecoration extends RecyclerView.ItemDecoration {
    public final LibItemDecoration$FrameAddon frameAddon;
    public final Paint bgPaint = new Paint();
    public final Paint catPaint = new Paint();
    public final Paint yearPaint = new Paint();
    public final Paint pubPaint = new Paint();
    public final Paint chapPaint = new Paint();

    public LibItemDecoration(Context context) {
        Paint activePaint = new Paint();
        Paint lightBgPaint = new Paint();
        lightBgPaint.setColor(context.getResources().getColor(R.color.actionitem_bg2_light));
        activePaint.setColor(context.getResources().getColor(R.color.actionitem_bg_selected));
        bgPaint.setColor(context.getResources().getColor(R.color.lib_item_background));
        catPaint.setColor(context.getResources().getColor(R.color.lib_frame_cat_color));
        yearPaint.setColor(context.getResources().getColor(R.color.lib_frame_year_color));
        pubPaint.setColor(context.getResources().getColor(R.color.lib_frame_pub_color));
        chapPaint.setColor(context.getResources().getColor(R.color.lib_frame_chap_color));

        // The divider copies catPaint's color. Alpha 50 of 255 makes it faint, stroke width 0
        // draws a one-pixel hairline, and the dashes run 10 px on and 5 px off.
        Paint dividerPaint = new Paint(catPaint);
        dividerPaint.setAlpha(50);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(0);
        dividerPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

        // The divider paint is assigned after construction, so the add-on's constructor cannot see
        // it yet.
        frameAddon = new LibItemDecoration$FrameAddon(this, context.getResources().getDimensionPixelOffset(R.dimen.bc_base_inset));
        frameAddon.mDividerPaint = dividerPaint;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item gets zero offsets on all sides, so the decoration never shifts item layout.
        outRect.set(0, 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // onDraw runs before item views draw, so the add-on's output sits beneath them.
        frameAddon.onDraw(c, parent);
    }
}
