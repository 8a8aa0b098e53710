/*
 * Shows a vertical list of paragraph items and paints their backgrounds, left strips, caption
 * shapes and guide lines through an item decoration that picks a style per child from an integer
 * tag. The view also tracks view holders whose item views it detaches during layout. A holder is
 * dropped from that list when its view is reattached or leaves the window, and anything still
 * listed after a measure pass is reported to the ContSecView and cleared. Touches go first to the
 * pinch-zoom singleton, and interception is turned off while pinch zoom is active or scrolling is
 * locked. setContSec must be called before a measure pass leaves any detached holder listed.
 */
package com.selravel.jwhelper.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.MyLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.bookstyleView.BookStyleConfig;
import com.selravel.jwhelper.bookstyleView.PinchZoomTextSizeChanger;

import java.util.ArrayList;
import java.util.Iterator;

public class ContSecParagraphView extends RecyclerView {
    /**
     * Created in every constructor before init() installs it; it is always a ContSecLayoutManager,
     * which the cast in getLayoutManager() relies on.
     */
    public final LinearLayoutManager mLayoutManager;

    /**
     * Holders whose views were detached but not yet reattached or removed from the window;
     * recordScrapChildDetach keeps each holder in it at most once.
     */
    public ArrayList<RecyclerView.ViewHolder> mScrapViewList;

    /**
     * Receives onItemViewDetached for holders still in mScrapViewList after measuring; set through
     * setContSec.
     */
    public com.selravel.jwhelper.ui.main.ContSecView mContSecView;

    public ContSecParagraphView(Context context) {
        super(context);
        // Built in the constructor so it exists before init() runs; its own constructor also marks
        // this view as fixed size.
        mLayoutManager = new ContSecLayoutManager(getContext());
        mScrapViewList = new ArrayList<>();
        init();
    }

    public ContSecParagraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new ContSecLayoutManager(getContext());
        mScrapViewList = new ArrayList<>();
        init();
    }

    public ContSecParagraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager = new ContSecLayoutManager(getContext());
        mScrapViewList = new ArrayList<>();
        init();
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
        // A reattached child is no longer scrap, so its holder must not be reported as detached on
        // the next measure.
        mScrapViewList.remove(findContainingViewHolder(child));
    }

    @Override
    public void detachViewFromParent(int index) {
        // The child is recorded before the base call, because afterwards the index no longer
        // refers to it.
        recordScrapChildDetach(getChildAt(index));
        super.detachViewFromParent(index);
    }

    @Override
    public void detachViewFromParent(View child) {
        recordScrapChildDetach(child);
        super.detachViewFromParent(child);
    }

    @Override
    public void detachViewsFromParent(int start, int count) {
        // Records every child from start to start + count - 1 before the base call shifts the
        // indices.
        final int end = start + count;
        for(int index = start; index < end; ++index) {
            recordScrapChildDetach(getChildAt(index));
        }
        super.detachViewsFromParent(start, count);
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        // A child leaving the window is dropped here and is not reported through onMeasure.
        mScrapViewList.remove(findContainingViewHolder(child));
        super.onChildDetachedFromWindow(child);
    }

    @Override
    public ContSecBlAdapter getAdapter() {
        // The cast holds because init() sets a ContSecBlAdapter; in edit mode no adapter is set
        // and this returns null.
        return (ContSecBlAdapter) super.getAdapter();
    }

    @Override
    public ContSecLayoutManager getLayoutManager() {
        return (ContSecLayoutManager) super.getLayoutManager();
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        ViewGroup.LayoutParams layoutParams = super.generateDefaultLayoutParams();
        // Items default to the full parent width, so their backgrounds and strips span the whole
        // row.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        return layoutParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While a pinch is running or MainFragment has locked scrolling, the list does not take
        // the gesture away from its children.
        if (PinchZoomTextSizeChanger.getInstance().isActive()) {
            return false;
        }
        if (MainFragment.mScrollLock) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        PinchZoomTextSizeChanger singleton = PinchZoomTextSizeChanger.getInstance();
        // The pinch-zoom handler sees every event first; an event it consumes never reaches
        // RecyclerView scrolling.
        if (singleton.onTouchEvent(this, e)) {
            return true;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // super.onMeasure can run layout steps that detach and reattach children, so only holders
        // left listed after it are reported.
        super.onMeasure(widthSpec, heightSpec);
        final Iterator<ViewHolder> iterator = mScrapViewList.iterator();
        while (iterator.hasNext()) {
            final ViewHolder vh = iterator.next();
            // Removing through the iterator empties the list while walking it; mContSecView must
            // be set by this point.
            mContSecView.onItemViewDetached(vh);
            iterator.remove();
        }
    }

    public final void init() {
        // The layout manager is installed even in the layout editor, while the decoration and
        // adapter are added only at runtime.
        setLayoutManager(mLayoutManager);

        if (isInEditMode()) {
            return;
        }

        addItemDecoration(new ContSecParItemDecoration());
        setAdapter(new ContSecBlAdapter());
    }

    public final void recordScrapChildDetach(View child) {
        final ViewHolder viewHolder = findContainingViewHolder(child);
        // Keeps out duplicates when the same child is detached more than once before the next
        // measure.
        if (!mScrapViewList.contains(viewHolder)) {
            mScrapViewList.add(viewHolder);
        }
    }

    public void setContSec(com.selravel.jwhelper.ui.main.ContSecView contSec) {
        mContSecView = contSec;
    }

    public class ContSecParItemDecoration extends com.selravel.jwhelper.ui.main.ChapterView.ParagraphItemDecoration {
        public final Paint mLightPaint = new Paint();
        public final Paint mStrongPaint = new Paint();
        public final Paint mSubItemPaint = new Paint();
        public final Paint mStrongDefPaint = new Paint();
        public final Paint mStrongerDefPaint = new Paint();
        public final Paint mParBgPaint = new Paint();

        /**
         * Width in pixels of the left strip drawn for bonus and sub items (8 dp).
         */
        public final int FRAME_WIDTH = HelperRoutines.convertDpInPx(8);

        /**
         * Ratio of a child's height used as the leg length of the cut-off caption corner.
         */
        public final float triangleFactor;

        public ContSecParItemDecoration() {
            super(ContSecParagraphView.this);
            Context context = ContSecParagraphView.this.getContext();
            mStrongPaint.setColor(ContextCompat.getColor(context, R.color.bonusitem_fg));
            mLightPaint.setColor(ContextCompat.getColor(context, R.color.bonusitem_bg));
            mSubItemPaint.setColor(ContextCompat.getColor(context, R.color.subitem_bg));
            // BookStyleConfig colours are read once here, so later config changes do not reach an
            // existing decoration.
            mStrongDefPaint.setColor(BookStyleConfig.getInstance().getTargetColor(1));
            mStrongerDefPaint.setColor(BookStyleConfig.getInstance().getTargetColor(2));

            mParBgPaint.setColor(Color.WHITE);
            triangleFactor = com.selravel.jwhelper.ui.main.ChapterAdapter.BookLinkHeadLayout.getTriangleFactor(context);
        }

        /**
         * Draws the Funky BookLink Background with triangle like shape at top left
         *    _________________
         *   /                 |
         *  /                  |
         * |___________________|
         */
        public final void drawCaptionBg(View child, Rect fullDim, Rect offsets, Paint paint, Canvas canvas) {
            Path triangle = new Path();
            // Corner size in pixels, e.g. a 100 px tall child with a factor of 0.3 gives 30.
            final int triangleSize = (int)(child.getHeight() * triangleFactor);

            // This sets the stroke width on the caller's paint, which can be a shared member such
            // as mLightPaint.
            paint.setStrokeWidth(3.0f);
            // Draw caption bg
            final int translateX = Math.round(child.getTranslationX());
            final int translateY = Math.round(child.getTranslationY());
            // Rect bottoms are exclusive, so subtracting 1 gives the last pixel row of the
            // decorated area.
            final int fullBottom = fullDim.bottom + translateY - 1;
            // Since fullDim.top is child.getTop() - offsets.top, top works out to child.getTop()
            // plus translationY, e.g. 80 + 20 + 0 = 100.
            final int top = fullDim.top + offsets.top + translateY; // fullDim.top flows into text bounds, so add caption height (offsets.top)
            final int right = fullDim.right + translateX;
            final int left = fullDim.left + translateX;
            triangle.moveTo(left + triangleSize, top);
            triangle.lineTo(right, top);
            triangle.lineTo(right, fullBottom);
            // Distance from the left edge at which a 45-degree cut starting at (left +
            // triangleSize, top) meets the bottom; a 30 px corner over a 20 px tall box gives 10.
            final int triangleRemainder = triangleSize - (fullBottom - top);
            // A box shorter than the corner makes the cut cross the bottom edge; otherwise, e.g. a
            // 30 px corner over 80 px, the cut meets the left side at top + 30.
            if (triangleSize > (fullBottom - top)) {
                triangle.lineTo(left + triangleRemainder, fullBottom);
            } else {
                // draw side to bottom left
                triangle.lineTo(left, fullBottom);
                triangle.lineTo(left, top + triangleSize);
            }
            // Closing the path draws the diagonal back to the start point on the top edge.
            triangle.close();
            canvas.drawPath(triangle, paint);
        }

        public final Rect obtainChildFullDim(View child, Rect offsets, Rect fullDim) {
            // A fullDim passed in is returned unchanged, so callers can reuse a rect they already
            // computed.
            if (fullDim != null) {
                return fullDim;
            }
            offsets = obtainChildOffsets(child, offsets);
            fullDim = new Rect(offsets);
            // Grows the child's untranslated bounds by the offsets: with top 100, height 50, top
            // offset 20 and bottom offset 5, the result spans 80 to 155.
            fullDim.bottom += child.getTop() + child.getHeight();
            fullDim.top = child.getTop() - offsets.top;

            fullDim.right += child.getLeft() + child.getWidth();
            fullDim.left = child.getLeft() - offsets.left;
            return fullDim;
        }

        public final Rect obtainChildOffsets(View child, Rect offsets) {
            if (offsets != null) {
                return offsets;
            }
            offsets = new Rect();
            // getOffsets comes from ParagraphItemDecoration and fills in the space reserved around
            // the child.
            getOffsets(child, offsets);
            return offsets;
        }

        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull State state) {
            Rect fullDim, offsets;

            // Whatever is drawn here lies beneath the children; onDrawOver paints on top of them.
            int cnt = parent.getChildCount();
            for (int i = 0; i < cnt; ++i) {
                final View child = parent.getChildAt(i);

                Object styleObject = child.getTag(R.id.cont_parview_styling_type);
                int style = -1;
                if (styleObject != null) {
                    // The tag must hold an Integer; a missing tag gives style -1, which takes the
                    // default branches.
                    style = (int)styleObject;
                }

                offsets = obtainChildOffsets(child, null);
                // fullDim ignores translation; drawCaptionBg adds it for captions, and paragraphs
                // add it below.
                fullDim = obtainChildFullDim(child, offsets, null);

                final int translateY = Math.round(child.getTranslationY());

                if (child instanceof ChapterAdapter.BookLinkHeadLayout) {
                    // todo ensure this is right value for non-translated classic rendering
                    if (style == 3) {
                        drawCaptionBg(child, fullDim, offsets, mLightPaint, canvas);
                    } else if (style == 4) { // style for sub-bookItem with cont sec
                        // Style 4 headers are drawn without translationY as plain rectangles: the
                        // strong colour to the right of the strip, and the sub-item colour inside
                        // the strip.
                        Paint bgPaint = new Paint(mStrongDefPaint);
                        bgPaint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(fullDim.left + FRAME_WIDTH, fullDim.top, fullDim.right, fullDim.bottom, bgPaint);

                        Paint subItemPaint = new Paint(mSubItemPaint);
                        canvas.drawRect(fullDim.left, fullDim.top, fullDim.left + FRAME_WIDTH, fullDim.bottom, subItemPaint);
                    } else {
                        // A copy, so the stroke width set in drawCaptionBg does not change
                        // mStrongDefPaint.
                        Paint paint = new Paint(mStrongDefPaint);
                        drawCaptionBg(child, fullDim, offsets, paint, canvas);
                    }
                } else {
                    // Paragraph backgrounds follow only the vertical translation; horizontal
                    // translation is ignored.
                    Rect translatedDim = new Rect(fullDim);
                    translatedDim.top += translateY;
                    translatedDim.bottom += translateY;

                    Paint bgPaint = mParBgPaint;
                    if (style == 4) { // style for sub-item
                        // Sub items are filled entirely in the sub-item colour: the strip first,
                        // then the rest from left + FRAME_WIDTH.
                        bgPaint = mSubItemPaint;
                        Paint paint = new Paint(mSubItemPaint);
                        canvas.drawRect(translatedDim.left, translatedDim.top, translatedDim.left + FRAME_WIDTH, translatedDim.bottom, paint);
                        translatedDim.left += FRAME_WIDTH;
                    }
                    canvas.drawRect(translatedDim, bgPaint);

                    if (style == 3) { // style for bonus-paragraph
                        Paint light = new Paint(mLightPaint);
                        // The bonus strip fades with the child, e.g. an alpha of 0.5 gives 127.
                        light.setAlpha((int)(child.getAlpha() * 255));
                        canvas.drawRect(translatedDim.left, translatedDim.top, translatedDim.left + FRAME_WIDTH, translatedDim.bottom, light);
                    }
                }
            }

        }

        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull State state) {
            Path path;
            Rect fullDim, offsets;

            // A stroke width of 0 draws hairlines, one pixel wide at any scale.
            Paint normalPaint = new Paint(); // todo: make class member variable (need to clone paint before changing color)
            normalPaint.setColor(Color.DKGRAY);
            normalPaint.setStrokeWidth(0);
            normalPaint.setStyle(Paint.Style.STROKE);

            int cnt = parent.getChildCount();
            for (int i = 0; i < cnt; ++i) {
                final View child = parent.getChildAt(i);
                // Each child's lines take on that child's alpha.
                normalPaint.setAlpha((int)(child.getAlpha() * 255));

                Object styleObject = child.getTag(R.id.cont_parview_styling_type);
                int style = -1;
                if (styleObject != null) {
                    style = (int)styleObject;
                }

                // draw layout indicator border lines
                offsets = obtainChildOffsets(child, null);
                fullDim = obtainChildFullDim(child, offsets, null);

                if (child instanceof ChapterAdapter.BookLinkHeadLayout) {
                    // A fully transparent header skips every decoration below it, including the
                    // indent line.
                    if (child.getAlpha() == 0) {
                        continue;
                    }
                    int left = fullDim.left;
                    // Local corner size in pixels; it shadows the ratio field of the same name.
                    int triangleFactor = (int) (child.getHeight() * this.triangleFactor);

                    Paint paint;
                    if (style == 3) {
                        paint = mStrongPaint;
                    } else if (style == 4) {
                        // Style 4 headers begin after the strip, so both the tag and the top line
                        // start at left + FRAME_WIDTH.
                        left += FRAME_WIDTH;
                        paint = mStrongerDefPaint;

                        Path headerLine = new Path();
                        headerLine.moveTo(left, fullDim.top);
                        headerLine.lineTo(fullDim.right, fullDim.top);
                        Paint linePaint = new Paint();
                        linePaint.setColor(Color.LTGRAY);
                        linePaint.setAlpha((int)(child.getAlpha() * 255));
                        linePaint.setStrokeWidth(0);
                        linePaint.setStyle(Paint.Style.STROKE);
                        canvas.drawPath(headerLine, linePaint);
                    } else {
                        paint = mStrongerDefPaint;
                    }

                    if (paint != null) {
                        // draw "tag" in left corner of caption
                        paint = new Paint(paint);
                        paint.setAlpha((int)(child.getAlpha() * 255));

                        Path strongRect = new Path();
                        // The tag follows vertical translation like drawCaptionBg and forms a
                        // right triangle whose legs are triangleFactor pixels, at the top-left
                        // corner.
                        int top = child.getTop() + Math.round(child.getTranslationY());
                        strongRect.moveTo(left, top);
                        strongRect.lineTo(left + triangleFactor, top);
                        strongRect.lineTo(left, top + triangleFactor);
                        strongRect.lineTo(left, top);
                        strongRect.close();
                        canvas.drawPath(strongRect, paint);
                    }
                }

                // Every style 4 child, header or paragraph, gets an untranslated light grey line
                // along the right edge of its strip.
                if (style == 4) {
                    path = new Path();
                    int left = fullDim.left + FRAME_WIDTH;
                    path.moveTo(left, fullDim.bottom);
                    path.lineTo(left, fullDim.top);

                    Paint linePaint = new Paint(); // todo: make class member
                    linePaint.setColor(Color.LTGRAY);
                    linePaint.setStrokeWidth(0);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setAlpha((int)(child.getAlpha() * 255));
                    canvas.drawPath(path, linePaint);
                }

                // draw grey vertical content indent line in left
                path = new Path();
                // fullDim.top + offsets.top equals child.getTop(), so the indent line starts at
                // the child itself and runs down through the bottom offset.
                path.moveTo(fullDim.left, fullDim.top + offsets.top);
                path.lineTo(fullDim.left, fullDim.bottom);
                canvas.drawPath(path, normalPaint);
            }
        }
    }

    /**
     * Vertical, non-reversed layout manager created by the view's constructors.
     */
    public class ContSecLayoutManager extends MyLinearLayoutManager {
        public ContSecLayoutManager(Context context) {
            super(context, VERTICAL, false);
            // Runs while the outer view is being constructed and declares that item changes never
            // resize the view itself.
            ContSecParagraphView.this.setHasFixedSize(true);
        }

        @Override
        public void onItemsAdded(@NonNull RecyclerView recyclerView, int startPosition, int itemCount) {
            // An insert at the start moves the list to position 0 so the new first items show;
            // inserts elsewhere leave the scroll position alone.
            if (startPosition == 0) {
                scrollToPosition(0);
            }
        }

    }
}
