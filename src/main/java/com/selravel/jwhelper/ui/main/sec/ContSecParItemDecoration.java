/*
 * Item decoration for the secondary paragraph list. It sets each row's insets from the base
 * padding and the row's nesting level, and hands drawing to its framer, which paints frames and
 * backgrounds behind the rows. The constructor computes the dimensions and paints the framer
 * reads, and builds the framer last because the framer's constructor already uses FRAME_WIDTH.
 * Nothing is drawn over the rows.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.ui.main.ParagraphItemAdapter;
import com.selravel.jwhelper.ui.main.ParagraphItemDecoration;
import com.selravel.jwhelper.ui.main.Styling;
import com.selravel.jwhelper.ui.main.StylingInfo;

import com.selravel.jwhelper.merged.CloseableKt;

public final class ContSecParItemDecoration extends ParagraphItemDecoration {
    public final int BASE_DIM;
    public final int DIVIDER_WIDTH;
    public final int FRAME_WIDTH;
    public final ContSecParItemDecoration$ContSecFramer mFramer;
    public final Paint mParBgPaint;
    public final Paint mDefItemPaint;
    public final Paint mBonusItemPaint;
    public final Paint mDefHeadPaint;
    public final Paint mBonusHeadPaint;

    public ContSecParItemDecoration(StylingInfo stylingInfo, Context context) {
        super(context);
        // The divider width is 2 dp converted to pixels; the framer adds it as extra offset on
        // head rows.
        this.DIVIDER_WIDTH = Trace.convertDpInPx(2);
        this.BASE_DIM = (int) context.getResources().getDimension(R.dimen.content_base_padding);
        // The frame width is three times the base padding value, passed through the dp-to-pixel
        // conversion.
        this.FRAME_WIDTH = Trace.convertDpInPx(this.BASE_DIM * 3);
        this.mBonusItemPaint = createPaint(context.getColor(R.color.bonusitem_fg));
        // Each head paint is a shifted version of the matching item colour, by 0.2 for bonus items
        // and 0.3 for default items.
        this.mBonusHeadPaint = createPaint(CloseableKt.shiftColor(0.2f, this.mBonusItemPaint.getColor()));
        this.mDefItemPaint = createPaint(((Styling) stylingInfo).getTargetColor(2));
        this.mDefHeadPaint = createPaint(CloseableKt.shiftColor(0.3f, this.mDefItemPaint.getColor()));
        // Opaque white is the plain paragraph background.
        this.mParBgPaint = createPaint(Color.WHITE);
        this.mFramer = new ContSecParItemDecoration$ContSecFramer(this);
    }

    /**
     * Each paint gets a stroke width of 0, which Android's Paint treats as a hairline.
     */
    public static Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setStrokeWidth(0.0f);
        paint.setColor(color);
        return paint;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int baseDim = this.BASE_DIM;
        ParagraphItemDecoration.getOffsets(view, recyclerView, rect, baseDim);
        // The top inset is cleared after the base offsets are computed, so rows stack flush unless
        // they are type 6.
        rect.top = 0;
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        // Views with no position keep only the base side insets.
        if (childAdapterPosition != RecyclerView.NO_POSITION) {
            ContSecParItemDecoration$ContSecFramer contSecFramer = this.mFramer;
            contSecFramer.getClass();
            ParagraphItemAdapter adapter = (ContSecAdapter) recyclerView.getAdapter();
            UpdateInfoParser updateInfoParser = BlAdapterPositionCtrl.BL_INFO;
            BlAdapterPositionCtrl$BlPositionInfo info = (BlAdapterPositionCtrl$BlPositionInfo) adapter.positionCtrl.getPositionDetail(childAdapterPosition, updateInfoParser);
            // Rows of type code 6 get a top gap of one base padding and keep the base side insets.
            if (info.type == 6) {
                rect.top = baseDim;
            } else {
                // indent nested items
                int level = info.level;
                // Nested rows are pushed to at least one frame step per level, where the framer
                // draws their frames; the base inset wins if it is larger.
                if (level > 0) {
                    rect.left = Math.max(contSecFramer.decoration.FRAME_WIDTH * level, rect.left);
                } else {
                    rect.left = Math.max(contSecFramer.decoration.FRAME_WIDTH * level, rect.left);
                }
            }
        }
        // The right inset mirrors the left. For example, a level 2 row with a FRAME_WIDTH of 30
        // and a smaller base inset gets 60 on both sides.
        rect.right = rect.left;
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        // Drawing happens beneath the rows, so frames and backgrounds sit behind the content.
        this.mFramer.onDraw(canvas, recyclerView);
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView) {
    }
}
