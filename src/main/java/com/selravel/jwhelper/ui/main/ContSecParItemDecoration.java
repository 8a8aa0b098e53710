/*
 * Lays out and frames the rows of the secondary content list, handing all drawing to a
 * ContSecParItemDecoration$ContSecFramer and computing item offsets itself. The constructor
 * derives BASE_DIM and FRAME_WIDTH from the base content padding and builds five fill paints:
 * bonus and default item colours, a header variant of each made with shiftColor, and a background
 * paint. getItemOffsets and the framer read the same per-position info from the ContSecAdapter's
 * position controller, so insets and drawn frames line up by nesting level. Nothing is drawn over
 * the items.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

import kotlin.enums.EnumEntriesKt;
import com.selravel.jwhelper.merged.TextStreamsKt;

public final class ContSecParItemDecoration extends ParagraphItemDecoration {
    public final int BASE_DIM;
    public final ContSecParItemDecoration$ContSecFramer mFramer;
    public final int FRAME_WIDTH;
    public final int DIVIDER_WIDTH = TextStreamsKt.convertDpInPx(2);
    public final Paint mBonusHeadPaint;
    public final Paint mBonusItemPaint;
    public final Paint mDefHeadPaint;
    public final Paint mDefItemPaint;
    public final Paint mParBgPaint;

    /**
     * Paints and sizes are created before mFramer because the framer reads FRAME_WIDTH in its
     * constructor and the paints while drawing.
     */
    public ContSecParItemDecoration(StylingInfo stylingInfo, Context context) {
        super(context);
        int dimension = (int) context.getResources().getDimension(R.dimen.content_base_padding);
        this.BASE_DIM = dimension;
        // Three times the pixel padding passed through convertDpInPx; it sets the inset step per
        // nesting level and, doubled, the framer's constructor argument.
        this.FRAME_WIDTH = TextStreamsKt.convertDpInPx(dimension * 3);
        int color = context.getColor(R.color.bonusitem_fg);
        Paint createPaint = createPaint(color);
        this.mBonusItemPaint = createPaint;
        // Header paints are derived from the item paints, by 0.2 for bonus and 0.3 for default, so
        // each header colour follows its item colour.
        this.mBonusHeadPaint = createPaint(EnumEntriesKt.shiftColor(0.2f, createPaint.getColor()));
        // The default item colour is the styling target colour for index 2; the cast requires
        // stylingInfo to be a Styling.
        int targetColor = ((Styling) stylingInfo).getTargetColor(2);
        Paint createPaint2 = createPaint(targetColor);
        this.mDefItemPaint = createPaint2;
        this.mDefHeadPaint = createPaint(EnumEntriesKt.shiftColor(0.3f, createPaint2.getColor()));
        // -1 as an ARGB int is opaque white.
        this.mParBgPaint = createPaint(-1);
        this.mFramer = new ContSecParItemDecoration$ContSecFramer(this);
    }

    public static Paint createPaint(int i) {
        Paint paint = new Paint();
        paint.setStrokeWidth(0.0f);
        paint.setColor(i);
        return paint;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView) {
        int i = this.BASE_DIM;
        // The superclass fills the rect from the base padding; top is then cleared so rows stack
        // without a gap unless their type asks for one.
        getOffsets(view, recyclerView, rect, i);
        rect.top = 0;
        RecyclerView.ViewHolder childViewHolderInt = RecyclerView.getChildViewHolderInt(view);
        // Stays -1 while the holder has no owning RecyclerView, and then only the base offsets
        // apply.
        int adapterPositionInRecyclerView = -1;
        if (childViewHolderInt != null) {
            RecyclerView recyclerView2 = childViewHolderInt.mOwnerRecyclerView;
            if (recyclerView2 != null) {
                adapterPositionInRecyclerView = recyclerView2.getAdapterPositionInRecyclerView(childViewHolderInt);
            }
        }
        if (adapterPositionInRecyclerView != -1) {
            ContSecParItemDecoration$ContSecFramer contSecFramer = this.mFramer;
            BlAdapterPositionCtrl$BlPositionInfoImpl blPositionInfoImpl = (BlAdapterPositionCtrl$BlPositionInfoImpl) ((ContSecAdapter) recyclerView.getAdapter()).positionCtrl.getPositionDetail(adapterPositionInRecyclerView, BlAdapterPositionCtrl.BL_INFO);
            // Type 6 rows get the base padding back on top; all other rows get a left inset of at
            // least FRAME_WIDTH per level.
            if (blPositionInfoImpl.type == 6) {
                rect.top = i;
            } else {
                int i2 = blPositionInfoImpl.level;
                if (i2 > 0) {
                    // Any nested row is indented at least one frame step per level, matching the
                    // framer's frame offsets.
                    rect.left = Math.max(contSecFramer.decoration.FRAME_WIDTH * i2, rect.left);
                } else {
                    rect.left = Math.max(contSecFramer.decoration.FRAME_WIDTH * i2, rect.left);
                }
            }
        }
        // The right inset mirrors the left, so nested rows shrink from both sides.
        rect.right = rect.left;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        ContSecParItemDecoration$ContSecFramer contSecFramer = this.mFramer;
        // All background and frame drawing happens beneath the items, through the framer.
        contSecFramer.onDraw(canvas, recyclerView);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView) {
    }
}
