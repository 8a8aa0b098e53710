package com.selravel.jwhelper.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.selravel.jwhelper.ui.library.LibraryAdapter;
import com.selravel.jwhelper.ui.library.LibraryAdapter$CatListUpdater;

/**
 * Draws each RecyclerView item's background and side frame, narrowing or widening it by view type;
 * subclasses supply the paints. Assumes the adapter is a LibraryAdapter.
 */
public abstract class ShiftingFrameDecorationAddon {
    public final int baseOffset;

    /**
     * @param itemOffset base offset the frame margins are calculated from
     */
    public ShiftingFrameDecorationAddon(int itemOffset) {
        this.baseOffset = itemOffset;
    }

    // get the adapter type of this view position
    @NonNull
    public Object getTypeForPos(int adapterPos, View v, RecyclerView parent) {
        // NO_POSITION means the holder has no adapter position; it gets type 1 without querying the
        // adapter.
        if (adapterPos == RecyclerView.NO_POSITION) {
            return 1;
        }
        return ((LibraryAdapter) parent.getAdapter()).getType(adapterPos);
    }

    // true if the position is the active child of the category, year or publication list
    public boolean isActivePos(int adapterPos, View v, RecyclerView parent) {
        LibraryAdapter adapter = (LibraryAdapter) parent.getAdapter();
        // Category positions are compared directly, but year and publication positions are
        // relative to their list, so the list start is added.
        if (adapter.mActiveCat.mActiveChildPos == adapterPos) {
            return true;
        }
        LibraryAdapter$CatListUpdater activeYear = adapter.mActiveYear;
        if (activeYear.getListStartAdapterPos() + activeYear.mActiveChildPos == adapterPos) {
            return true;
        }
        LibraryAdapter$CatListUpdater activePub = adapter.mActivePub;
        return activePub.getListStartAdapterPos() + activePub.mActiveChildPos == adapterPos;
    }

    /**
     * get Paint to use for given adapter type
     * @param type adapter view type returned by {@link #getTypeForPos(int, View, RecyclerView)}
     * @param isActive true if this is the currently selected item of this view type
     * @return paint
     */
    public abstract Paint getBgPaintForType(@NonNull Object type, boolean isActive);
    public abstract Paint getFramePaintForType(@NonNull Object type);
    /**
     * add more offset to item content for the given parameters
     * @param type adapter view type
     * @param isActivePos true if this is the item selected of this view type
     * @return extra offset to given item, 0 for no offset
     */
    public int getExtraOffset(Object type, boolean isActivePos) {
        return 0;
    }
    /**
     * Transition of the frame border for this item.
     * @param type adapter view type
     * @param primaryViewType view type of the previous item, may be null
     * @param secondaryViewType view type of the following item
     * @param isActivePos true if this is the item selected of this view type
     * @return 0 for no transition, 1 for a transition at the top, 2 for a transition at the bottom
     */
    public int getTransitionType(Object type, Object primaryViewType, Object secondaryViewType, boolean isActivePos) {
        // Types must be Integers, or the cast throws ClassCastException.
        int viewType = (Integer) type;
        // The active item gets a top transition unless its type is 2.
        if (isActivePos && viewType != 2) {
            return 1;
        }
        if (primaryViewType != null) {
            int previousType = (Integer) primaryViewType;
            // Previous 3 to current 2 gives 2. Previous 4 to current 3 gives 0, because the
            // previous type is not 3 and the current type is not 2. With no previous type (first
            // drawn item), the result is always 2.
            if (viewType >= previousType || previousType != 3 && viewType != 2) {
                return 0;
            }
        }
        return 2;
    }

    /**
     * Frame width per type: with baseOffset 8, type 1 is 12, types 2 and 3 are 8, type 4 is 4 and
     * others 0.
     */
    public int getOffsetForVh(Object type, Object primaryViewType, View v, RecyclerView parent) {
        int viewType = (Integer) type;
        if (viewType == 1) {
            return (int)(baseOffset * 1.5);
        }
        if (viewType == 2 || viewType == 3) {
            return baseOffset;
        }
        if (viewType == 4) {
            return baseOffset / 2;
        }
        return 0;
    }

    /**
     * A negative offset mirrors the shape for the right edge. A negative stanceOffset, with top
     * and bottom swapped, puts the slant at the bottom.
     */
    public static void drawTransitFrame(Canvas c, int top, int left, int bottom, int offset, int stanceOffset, boolean diagonalBottom, Paint paint) {
        Path path = new Path();
        path.moveTo(left, top);
        path.lineTo(left - offset, top + stanceOffset);
        path.lineTo(left - offset, bottom - stanceOffset);
        if (diagonalBottom) {
            path.lineTo(left, bottom);
            path.lineTo(left - 2 * offset, bottom);
        } else {
            path.lineTo(left - 2 * offset, bottom);
        }
        path.lineTo(left - 2 * offset, top);

        c.drawPath(path, paint);
    }

    // optional paint for a divider line at the bottom of each item
    public Paint mDividerPaint = null;

    public final void onDraw(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        Object lastViewType = null;

        // An empty adapter gives -1, so no position matches it.
        final int lastPos = parent.getAdapter().getItemCount() - 1;
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                final ViewHolder vh = parent.findContainingItemView(child) == null ? null :  parent.getChildViewHolder(parent.findContainingItemView(child));
                // Adding translationY makes the frames follow items while they animate.
                int offset = Math.round(child.getTranslationY());
                int top = child.getTop() + offset;
                final int left = 0;
                final int bottom = child.getBottom() + offset;
                final int right = parent.getWidth();
                int adapterPosition = vh == null ? RecyclerView.NO_POSITION : vh.getAdapterPosition();
                // Falls back to the old position when the holder has no current adapter position,
                // e.g. during an item animation.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    adapterPosition = vh.getOldPosition();
                }
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    // Items with no position at all get a plain white fill and leave lastViewType
                    // unchanged.
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    c.drawRect(left, top, right, bottom, paint);
                } else {
                    boolean isActive = adapterPosition >= 0 && isActivePos(adapterPosition, child, parent);
                    Object childViewType = getTypeForPos(adapterPosition, child, parent);
                    Object parentViewType = lastViewType;
                    // The following item's type is read by adapter position. The last item reuses
                    // the previous type.
                    if (adapterPosition != lastPos) {
                        parentViewType = getTypeForPos(adapterPosition + 1, parent.getChildAt(i + 1), parent);
                    }

                    Paint paint = getFramePaintForType(childViewType);
                    int extraOffset = getExtraOffset(childViewType, isActive);

                    // draw background
                    Paint bgPaint = getBgPaintForType(childViewType, isActive);
                    c.drawRect(left, top + extraOffset, right, bottom, bgPaint);
                    // The band above the background gets the frame paint, and the frame then
                    // starts below it.
                    if (extraOffset > 0) {
                        c.drawRect(left, top, right, top + extraOffset, paint);
                        top = top + extraOffset;
                    }
                    int margin = getOffsetForVh(childViewType, lastViewType, child, parent);
                    final int transitionType = getTransitionType(childViewType, lastViewType, parentViewType, isActive);
                    // The slant is a quarter of baseOffset, e.g. 8 gives 2. The side rectangles
                    // are shortened by twice that to leave room for it.
                    int angle = (int)(baseOffset * 0.25);
                    if (transitionType == 0) {
                        c.drawRect(left, top, left + margin, bottom, paint);
                        c.drawRect(right - margin, top, right, bottom, paint);
                    } else {
                        c.drawRect(left, top, left + margin - 2 * angle, bottom, paint);
                        c.drawRect(right - margin + 2 * angle, top, right, bottom, paint);
                    }

                    // The base getTransitionType returns only 0, 1 or 2. Values 3 and 4 select the
                    // diagonalBottom variants.
                    if (transitionType == 1 || transitionType == 3) {
                        // transition at the top
                        drawTransitFrame(c, top, left + margin, bottom, angle, angle, transitionType == 3, paint);
                        // left is 0, so this is right - margin, mirrored by the negative offset.
                        drawTransitFrame(c, top, left + right - margin, bottom, -angle, angle, transitionType == 3, paint);
                    } else if (transitionType == 2 || transitionType == 4) {
                        // transition at the bottom
                        drawTransitFrame(c, bottom, left + margin, top, angle, -angle, transitionType == 4, paint);
                        drawTransitFrame(c, bottom, left + right - margin, top, -angle, -angle, transitionType == 4, paint);
                    }

                    // draw margin line
                    if (mDividerPaint != null) {
                        // Keeps the line inside the item: one pixel plus the stroke width above
                        // the bottom edge, inset 3 * baseOffset on each side.
                        float yDelta = bottom - mDividerPaint.getStrokeWidth() - 1;
                        c.drawLine(3 * baseOffset, yDelta, right - 3 * baseOffset, yDelta, mDividerPaint);
                    }
                    // Only positioned items update the type seen by the next item.
                    lastViewType = childViewType;
                }
            }
    }
}
