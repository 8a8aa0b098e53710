/*
 * Spaces the chapter chooser rows apart and draws a thin horizontal line in the gap between each
 * pair of neighbouring rows.
 */
package com.selravel.jwhelper.ui.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;

public final class ChapterChooser$ChpChooserItemDecoration extends RecyclerView.ItemDecoration {
   public final int itemOffsetPx = Trace.convertDpInPx(6);
   public final int dividerOffsetPx = Trace.convertDpInPx(20);
   public final Paint mDividerPaint;

   public ChapterChooser$ChpChooserItemDecoration(Context context) {
      this.mDividerPaint = new Paint();
      this.mDividerPaint.setColor(context.getResources().getColor(R.color.main_medium_color, context.getTheme()));
      this.mDividerPaint.setStyle(Paint.Style.STROKE);
      // A stroke width of zero makes Android draw a one-pixel hairline at any scale.
      this.mDividerPaint.setStrokeWidth(0.0F);
   }

   @Override
   public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Each row gets 6dp above and below, so two neighbouring rows sit 12dp apart.
      outRect.set(0, this.itemOffsetPx, 0, this.itemOffsetPx);
   }

   @Override
   public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
      int childCount = parent.getChildCount();

      // dividers only between items, none above the first one
      for(int i = 1; i < childCount; ++i) {
         // The index counts attached children, so the topmost visible row has no line above it
         // even when the list is scrolled.
         View view = parent.getChildAt(i);
         int left = view.getLeft();
         int right = view.getRight();
         // Going up by one offset from the row's top lands in the middle of the 12dp gap, where
         // the line is drawn, inset 20dp from both edges.
         int top = view.getTop() - this.itemOffsetPx;
         canvas.drawLine((float)(left + this.dividerOffsetPx), (float)top, (float)(right - this.dividerOffsetPx), (float)top, this.mDividerPaint);
      }

   }
}
