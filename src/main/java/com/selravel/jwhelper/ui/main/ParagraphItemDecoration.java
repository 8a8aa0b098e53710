/*
 * Item decoration for the paragraph list. getItemOffsets spaces each child according to the
 * content type of its paragraph. onDrawOver frames every child that isSelected reports, and
 * isSelected returns false here, so subclasses decide. All offsets are the content_base_padding
 * dimension scaled by fixed factors. For a ParagraphDualView, the first child sets the offsets and
 * each child is framed separately.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.chapter.ChpDataConnector;
import com.selravel.jwhelper.content.chapter.ParagraphDetailsImpl;

/**
 * draws a frame around selected paragraph views and handles content offsets
 */
public abstract class ParagraphItemDecoration extends RecyclerView.ItemDecoration {

    public final int mBasePadding;
    /**
     * Paint to draw frame for selected paragraph view
     */
    public final Paint mSelectedFramePaint = new Paint();

    public ParagraphItemDecoration(Context context) {
        mBasePadding = (int) context.getResources().getDimension(R.dimen.content_base_padding);

        mSelectedFramePaint.setColor(context.getColor(R.color.actionitem_bg_heavy));
        mSelectedFramePaint.setStrokeWidth(Trace.convertDpInPx(2));
        mSelectedFramePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Starts from zero offsets so that only the matching branch sets values. Paragraph views are
     * spaced by content type, ContHeadView headers are indented by a triangle-scaled amount, and
     * any other view gets only a top gap.
     */
    public static void getOffsets(View parentView, RecyclerView parent, Rect outRect, int basePadding) {
        outRect.top = 0;
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = 0;
        final int childPos = parent.getChildViewHolder(parentView).getBindingAdapterPosition();

        // A dual view takes its content type from its first child.
        final View parView = parentView instanceof ParagraphDualView ? ((ParagraphDualView)parentView).getChildAt(0) : parentView;

        int contentType = -1;
        // An unbound holder skips the paragraph lookup. Unless it is a ContHeadView, it falls to
        // the last branch and gets only the top gap.
        if (childPos != RecyclerView.NO_POSITION && parView instanceof ParagraphView) {
            // A missing paragraph leaves contentType at -1, which matches no branch below, so all
            // offsets stay zero.
            ParagraphDetailsImpl paragraph = (ParagraphDetailsImpl) ((ParagraphItemAdapter) parent.getAdapter()).positionCtrl.getPositionDetail(childPos, ChpDataConnector.PAR_DETAILS);
            if (paragraph != null && paragraph.par != null) {
                contentType = paragraph.par.getContentType();
            }
            if (contentType == 10) {
                // Example: with a base padding of 2 px, this gives 20 px above and 2 px below.
                outRect.top = basePadding * 10;
                outRect.bottom = basePadding;
            } else if (contentType == 21) {
                outRect.top = basePadding * 10;
            } else if (contentType == 20
                    || contentType == 100
                    || contentType == 101
                    || contentType == 102
                    || contentType == 103
                    || contentType == 110) {
                // The first adapter item gets no top gap, so the list starts flush.
                if (parent.getChildAdapterPosition(parentView) != 0) {
                    outRect.top = basePadding * 12;
                }
            } else if (contentType == 34) {
                outRect.left += basePadding * 30;
                outRect.right += basePadding * 30;
            } else if (contentType == 33) {
                outRect.top = basePadding * 15;
            } else if (contentType == 54 || contentType == 53 || contentType == 55) {
                outRect.top = basePadding * 15;
            } else if (contentType == 50) {
                outRect.left += basePadding * 10;
            } else if (contentType == 57) {
                outRect.left += basePadding * 10;
            } else if (contentType < -1) {
                outRect.left = outRect.right = basePadding * 15;
            }
        } else if (parView instanceof ContHeadView) {
            //the triangle factor is read once from resources and cached
            float triangleFactor = ContHeadView.triangleFactor;
            // -1 means no factor has been stored yet.
            if (triangleFactor == -1f) {
                TypedValue value = new TypedValue();
                parView.getContext().getResources().getValue(R.dimen.deco_triangle_dim_factor, value, true);
                triangleFactor = value.getFloat();
                ContHeadView.triangleFactor = triangleFactor;
            }
            // The compound assignment narrows the float product back to int. For example, a base
            // of 2 px and a factor of 1.5 give 30 px.
            outRect.left += basePadding * 10 * triangleFactor;
            if (parent.getChildAdapterPosition(parView) != 0) {
                outRect.top = basePadding * 5;
            }
        } else {
            outRect.top = basePadding * 5;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        getOffsets(view, parent, outRect, mBasePadding);
    }

    /**
     * Returns false here, so nothing is framed unless a subclass overrides it.
     */
    public boolean isSelected(View child) {
        return false;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View parentView = parent.getChildAt(i);
            if (parentView instanceof ParagraphDualView) {
                ParagraphDualView dualView = (ParagraphDualView) parentView;
                for (int j = 0; j < dualView.getChildCount(); j++) {
                    View pView = dualView.getChildAt(j);
                    if (isSelected(pView)) {
                        // The translation moves drawing but not getTop(), so it is added to keep
                        // the frame on animated rows.
                        int translation = Math.round(dualView.getTranslationY());
                        // Child bounds are relative to the dual view, so its left and top are
                        // added to reach RecyclerView coordinates.
                        canvas.drawRect(dualView.getLeft() + pView.getLeft(), dualView.getTop() + pView.getTop() + translation,
                                dualView.getLeft() + pView.getRight() - 1, dualView.getTop() + pView.getBottom() + translation, mSelectedFramePaint);
                    }
                }
            } else {
                if (isSelected(parentView)) {
                    int top = parentView.getTop();
                    top += Math.round(parentView.getTranslationY());
                    canvas.drawRect(parentView.getLeft(), top, parentView.getRight(), top + parentView.getHeight(), mSelectedFramePaint);
                }
            }
        }
    }
}
