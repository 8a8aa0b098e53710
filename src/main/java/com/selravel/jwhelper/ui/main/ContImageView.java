/*
 * Lays out an image with a caption either beside it or below it, choosing the split that gives the
 * image more room. onMeasure computes an int[6] of image, text and total sizes, stores it in
 * mMaesureCache and sets mOrientation. onLayout then places both views from that cache, and onDraw
 * paints the caption, which onFinishInflate removed from the child list so that only this view
 * positions and draws it. Without text the image fills the width, or the height if the width is
 * unspecified. With text, BestHeightH and BestHeightV search candidate heights while onMeasure
 * shrinks the text between rounds, and BestUnspecified handles an unspecified width.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.R;

/**
 * Shows an image with an optional text, placed beside or below the image depending on the available space
 */
public class ContImageView extends ViewGroup {
    /**
     * Must hold a String whenever a drawable is set, since onMeasure casts it; setText stores it
     * here for the next measure.
     */
    public CharSequence mText = "";
    public ImageView mImageView;
    public TextView mImageText;
    public int mOrientation = 0;
    /**
     * Indexed as in MeasureResult.bestResult; replaced whenever onMeasure measures a drawable.
     */
    public int[] mMaesureCache = new int[6];


    public ContImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // A ViewGroup skips onDraw by default; clearing that flag lets onDraw paint the detached
        // caption.
        setWillNotDraw(false); // onDraw() draws the text view
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero text height means no caption was measured, so nothing is drawn. The canvas is
        // shifted to the caption's layout position because a View draws relative to its own
        // origin, then shifted back for anything drawn later.
        if (mMaesureCache[3] != 0) {
            canvas.translate(mImageText.getLeft(), mImageText.getTop());
            mImageText.draw(canvas);
            canvas.translate(-mImageText.getLeft(), -mImageText.getTop());
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must exist among the inflated children; onMeasure uses the two views without
        // null checks.
        mImageView = findViewById(R.id.contImageView);
        mImageText = findViewById(R.id.contImageText);
        // mImageText keeps its reference after removal, so later measure, layout and draw calls
        // still reach it.
        removeView(mImageText); // text view is not a laid out child, it gets drawn in onDraw()
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The placeholder results have image width 0, so nothing is placed in that case and the
        // views keep their previous bounds.
        if (mMaesureCache[0] == 0) { // skip when invisible
            return;
        }
        // switch to local variable system
        int localLeft = getLeft() - left;
        // getLeft() equals left once this view's frame is set, so the local box starts at 0,0 and
        // spans the view's width and height.
        int localTop = getTop() - top;
        int localRight = getRight() - left;
        int localBottom = getBottom() - top;

        int l, t, r, b;
        // Beside: the image sits at the top left at its cached size, and the caption goes to its
        // right with the cached text width and the full view height.
        if (mOrientation == LinearLayout.HORIZONTAL) {
            l = localLeft;
            t = localTop;
            r = l + mMaesureCache[0];
            b = t + mMaesureCache[1];
            mImageView.layout(l, t, r, b);

            if (mMaesureCache[3] != 0) {
                l = r;
                t = localTop;
                r = l + mMaesureCache[2];
                b = localBottom;
                mImageText.layout(l, t, r, b);
            }
        } else {
            l = localLeft;
            // Below: the caption takes the bottom mMaesureCache[3] px across the full width and
            // the image sits left-aligned right above it; e.g. height 500, text 100 and image 300
            // put the image at 100..400 and the caption at 400..500.
            b = localBottom - mMaesureCache[3];
            r = localLeft + mMaesureCache[0];
            t = b - mMaesureCache[1];
            mImageView.layout(localLeft, t, r, b);

            if (mMaesureCache[3] != 0) {
                t = b;
                b = localBottom;
                mImageText.layout(l, t, localRight, b);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight, widthRemainingSpace;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int[] measureSize;

        // No drawable, or a parent height size of 0, yields the 5 px placeholder; on this path
        // mMaesureCache is left as it was.
        boolean heightBlock = (mImageView.getDrawable() == null || heightSize == 0);

        if (heightBlock) { // nothing to measure yet
            measureSize = new int[6];
            measureSize[4] = MeasureSpec.getSize(widthMeasureSpec);
            measureSize[5] = 5; // small height, so the view stays visible
        } else {
            // The previous measured height (0 on the first pass) is the lower bound for the height
            // searches below.
            measureHeight = getMeasuredHeight();
            ImageView imageView = mImageView;
            TextView textView = mImageText;
            // A CharSequence that is not a String throws ClassCastException here.
            String text = (String) mText;
            boolean hasText = (text != null && text.length() > 0);
            // store image size parameters
            float imageHeight = imageView.getDrawable().getIntrinsicHeight();
            float imageWidth = imageView.getDrawable().getIntrinsicWidth();
            // Width over height, e.g. 800x400 gives 2.0.
            float imageRatio = imageWidth / imageHeight;

            MeasureResult measureResult;
            // Drawables without an intrinsic size report -1 here. They get the placeholder, whose
            // zero image width makes onLayout skip.
            if (imageHeight <= 0) {
                measureSize = new int[6];
                measureSize[4] = MeasureSpec.getSize(widthMeasureSpec);
                measureSize[5] = 5; // small height, so the view stays visible
            } else if (hasText) {
                // store text measure settings
                int padH = textView.getPaddingLeft() + textView.getPaddingRight();
                // Text padding that the search reserves in both directions.
                int padV = textView.getPaddingTop() + textView.getPaddingBottom();
                TextPaint textPaint = textView.getPaint();


                // Up to 5 rounds. Each round picks the placement with the larger image area and
                // stops once that area exceeds the text area. Otherwise the text is cut (beside)
                // or the line limit halved (below), and the last round's pick is used; if that pick
                // found no fitting height, only the 5 px placeholder is measured.
                if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                    widthRemainingSpace = MeasureSpec.getSize(widthMeasureSpec);

                    // Both candidates get the same width, height size, ratio and text but keep
                    // their own text state, so shrinking one does not touch the other.
                    BestHeightH hO = new BestHeightH(widthRemainingSpace, heightSize, imageRatio, text, padH, padV, textPaint);
                    BestHeightV vO = new BestHeightV(widthRemainingSpace, heightSize, imageRatio, text, padH, padV, textPaint);

                    int maxHeight = measureHeight;

                    BestHeight bestResultHolder = null;
                    // Each round compares image areas, e.g. beside 200x300 = 60000 against below
                    // 400x120 = 48000 picks beside. When the beside search failed (negative
                    // height), below is chosen even if it failed too.
                    for (int i = 5; i > 0; i--) {
                        int[] resH = hO.findBestResult(maxHeight);
                        int[] resV = vO.findBestResult(maxHeight);

                        // A search that found no fitting height (negative sizes) is never preferred.
                        if (resH[1] >= 0 && (resV[1] < 0 || resH[0] * resH[1] > resV[0] * resV[1])) { // area of image
                            // prefer horizontal layout
                            bestResultHolder = hO;
                        } else {
                            bestResultHolder = vO;
                        }

                        // A failed search counts as area -1, which does not exceed a non-negative
                        // text area, so the loop goes on shrinking.
                        int area = (bestResultHolder.bestResult[0] >= 0 && bestResultHolder.bestResult[1] >= 0) ? bestResultHolder.bestResult[0] * bestResultHolder.bestResult[1] : -1;
                        // For the beside candidate this is the text glyph area; for the below one
                        // it is the text slot's width times height.
                        int tArea = bestResultHolder.getTextAreaSize();

                        if (area > tArea) { // accept stored result
                            break;
                        }

                        // reduce text size
                        hO.shrinkText();
                        // Halved with a floor of 1, e.g. 8 lines become 4, 2, 1 and then stay 1;
                        // the below candidate's text area then scales with the new limit.
                        vO.lineLimit = Math.max(vO.lineLimit / 2, 1);
                    }

                    // After five rounds without acceptance this is the last round's pick.
                    measureResult = bestResultHolder;
                } else { // width is not defined
                    // BestUnspecified needs no search and derives all sizes from the height.
                    measureResult = new BestUnspecified(heightSize, imageRatio, text, textPaint);
                }
                measureSize = measureResult.bestResult;
                // The placeholder's zero text height also stops onDraw from painting the caption.
                if (measureSize[1] < 0) { // no round found a fitting height
                    measureSize = new int[6];
                    measureSize[4] = MeasureSpec.getSize(widthMeasureSpec);
                    measureSize[5] = 5; // small height, so the view stays visible
                }
                // Exact specs make the caption view's size match its slot in the cache.
                textView.measure(MeasureSpec.makeMeasureSpec(measureSize[2], MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measureSize[3], MeasureSpec.EXACTLY));
                // The beside candidate may return a halved text ending in an ellipsis; the below
                // candidate returns the full text and limits it through the line count instead.
                textView.setText(measureResult.getFinalText());
                // Integer.MAX_VALUE from the beside and unspecified results leaves the number of
                // lines effectively unbounded.
                textView.setLines(measureResult.getLineCount());
                mOrientation = measureResult.getOrientation();
            } else {
                widthRemainingSpace = MeasureSpec.getSize(widthMeasureSpec);
                measureSize = new int[6];

                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) { // use given height to calculate image width
                    // Example: height 300 and ratio 1.5 give an image 450 wide, which is also the
                    // total width.
                    measureSize[0] = (int) (heightSize * imageRatio);
                    measureSize[1] = heightSize;
                    measureSize[3] = 0; // no text
                    measureSize[2] = measureSize[3];
                    measureSize[4] = measureSize[2] + measureSize[0];
                    measureSize[5] = heightSize;
                } else {
                    // use given width to calc height
                    measureHeight = (int) (widthRemainingSpace / imageRatio);
                    // get final height in case given height is smaller than content height
                    heightSize = MeasureSpec.getSize(heightMeasureSpec);
                    // Example: width 1080 and ratio 2 give 540, capped to 400 by a 400 height
                    // size; the image is still measured 1080 wide.
                    measureHeight = Math.min(measureHeight, heightSize);
                    measureSize[0] = widthRemainingSpace;
                    measureSize[1] = measureHeight;
                    measureSize[2] = widthRemainingSpace;
                    measureSize[3] = 0; // no text
                    measureSize[4] = widthRemainingSpace;
                    measureSize[5] = measureHeight;
                }
            }

            imageView.measure(MeasureSpec.makeMeasureSpec(measureSize[0], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measureSize[1], MeasureSpec.EXACTLY));
            mMaesureCache = measureSize; // cache measure sizes for layout calls
        }
        // An exact parent size is kept; otherwise the totals [4] and [5] are used, which also
        // covers the placeholder width and 5 px height.
        int measuredWidthSpec = (widthMode == MeasureSpec.EXACTLY) ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(measureSize[4], MeasureSpec.EXACTLY);
        int measuredHeightSpec = (heightMode == MeasureSpec.EXACTLY) ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(measureSize[5], MeasureSpec.EXACTLY);
        setMeasuredDimension(measuredWidthSpec, measuredHeightSpec);
    }

    /**
     * Before inflation finishes, mImageText is null and only mText is stored.
     */
    public void setText(CharSequence charSequence) {
        mText = charSequence;
        if (mImageText != null) {
            mImageText.setText(charSequence);
        }
        // The text view is detached, so its own requests do not reach this view.
        requestLayout();
        invalidate();
    }

    public static abstract class MeasureResult {
        /**
         * Negative entries mark a search that found no fitting height.
         */
        public int[] bestResult = new int[6]; // width, height, widthText, heightText, widthTotal, heightTotal

        public abstract String getFinalText();

        /**
         * Passed to the caption through setLines.
         */
        public abstract int getLineCount();

        /**
         * Becomes mOrientation, which selects the onLayout branch.
         */
        public abstract int getOrientation();
    }

    /**
     * Equally try to spread available height between image and textbox
     */
    public static abstract class BestHeight extends MeasureResult {
        public final Paint.FontMetrics textFontMetrics;
        public final float imageRatio;
        public final TextPaint textPaint;
        public final int maxWidth;
        public final int maxHeight;
        public final int tPadLr;
        public final int tPadTb;
        /**
         * Selects the beside (HORIZONTAL) or below (VERTICAL) formulas in findBestResult.
         */
        public final int orientation;

        public BestHeight(int maxWidth, int maxHeight, float imageRatio, int tPadLr, int tPadTb,
                   TextPaint textPaint, int orientation) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.imageRatio = imageRatio;
            this.tPadLr = tPadLr;
            this.tPadTb = tPadTb;
            this.textPaint = textPaint;
            this.textFontMetrics = textPaint.getFontMetrics();
            this.orientation = orientation;
        }

        /**
         * Tries at most five total heights, starting high and moving by half of maxHeight, then a
         * quarter and so on, until the step falls below 2. Each height at which image and text fit
         * into width times height is a candidate. The pick is written into bestResult and
         * returned, with negative heights when no height fitted; minHeight is the lowest height
         * visited.
         */
        public int[] findBestResult(int minHeight) {
            // Minimum width of the beside caption: convertDpInPx(50) plus its horizontal padding.
            int tPadding = HelperRoutines.convertDpInPx(50) + tPadLr;
            int maxHeight = this.maxHeight;
            int result2Part; // text area
            int stepSize = this.maxHeight / 2;
            if (orientation == LinearLayout.VERTICAL) {
                // Below: the text area at the width left after padding, at least one line plus
                // vertical padding across the full width. The start height is the image height at
                // full width plus the text height, capped by maxHeight; e.g. width 1000, ratio 2
                // and text 120 give 620, capped to 600.
                result2Part = calcTextAreaSize(maxWidth - tPadLr);
                result2Part = Math.max(result2Part, ((int) (textFontMetrics.bottom - textFontMetrics.top) + tPadTb) * maxWidth); // at least one line
                maxHeight = Math.min(this.maxHeight, (int) (maxWidth / imageRatio) + result2Part / maxWidth);
            } else {
                // Beside: recomputed for each height tried in the loop.
                result2Part = -1;
            }

            // tempheight is the chosen total height, bstImage its image area and deltaTemp its
            // leftover dist.
            int tempheight = -1, deltaTemp = -1;
            int bstImage = -1;
            int lastTry = -1;
            // reverse true moves the next height down, false moves it up.
            boolean notClickier = false, reverse = true;
            for (int i = 5; i > 0; i--) {
                int dist;
                int resultPart; // image area
                int totalArea = maxWidth * maxHeight;
                if (orientation == LinearLayout.HORIZONTAL) {
                    // Image area when the image is as tall as the tried height.
                    resultPart = (int) (maxHeight * maxHeight * imageRatio);
                    // Glyph area over the usable height gives the text column width; adding
                    // padding and multiplying by the height gives the slot area, raised to the
                    // minimum column width. E.g. glyph area 13000, height 200 and paddings 20 and
                    // 16 give (72 + 16) x 200 = 17600.
                    int sz = calcTextAreaSize(maxHeight);
                    if (maxHeight - tPadTb >= 1) {
                        sz /= (maxHeight - tPadTb);
                    }
                    sz = (sz + tPadLr) * maxHeight;
                    sz = Math.max(sz, maxHeight * tPadding);
                    result2Part = sz;
                } else {
                    // Below: the image gets whatever area the fixed text slot leaves.
                    resultPart = totalArea - result2Part;
                }

                // Only heights where image plus text fit in width times height are judged.
                if (totalArea >= resultPart + result2Part) {
                    if (orientation == LinearLayout.HORIZONTAL) {
                        // Leftover width after the text column, minus the image width; e.g. width
                        // 1000, height 400, ratio 1.5 and text slot 66400 give 834 - 600 = 234.
                        dist = (int) ((totalArea - result2Part) / maxHeight - imageRatio * maxHeight);
                    } else {
                        // Leftover area after the text slot, minus the image area when the image
                        // takes the remaining height.
                        dist = (int) ((totalArea - result2Part) - Math.pow(maxHeight - result2Part / maxWidth, 2) * imageRatio);
                    }
                    // A negative leftover means the image is too big at this height. After that, a
                    // later fitting height sends the search downward, and a misfit after an
                    // earlier fit, below the maximum, flips the direction.
                    if (dist < 0) {
                        notClickier = true;
                    }
                    if (dist > 0 && notClickier) {
                        reverse = true;
                    }
                    if (dist < 0 && lastTry > 0 && maxHeight < this.maxHeight) {
                        reverse = !reverse;
                    }
                    if (dist >= 0) {
                        // The first fitting height is always taken; later ones replace it when
                        // their image area loss (stored minus new) is smaller than their drop in
                        // leftover.
                        if (deltaTemp == -1 || bstImage - resultPart < (deltaTemp < 0 ? Integer.MAX_VALUE : deltaTemp - dist)) {
                            tempheight = maxHeight;
                            bstImage = resultPart;
                            deltaTemp = dist;
                        }
                        // Records the last height that fitted, which the direction flip above
                        // checks.
                        lastTry = maxHeight;
                    }
                }
                int nextHeight;
                if (reverse) {
                    nextHeight = maxHeight - stepSize;
                } else {
                    nextHeight = maxHeight + stepSize;
                }
                // do not go below minHeight
                if (maxHeight != -1 && maxHeight <= minHeight || nextHeight >= minHeight) {
                    // Takes the next height unless it would fall below minHeight while the current
                    // one is still above it; then minHeight itself is tried.
                    maxHeight = nextHeight;
                } else {
                    maxHeight = minHeight;
                }
                // Halving ends the search early for small heights, e.g. maxHeight 20 runs three
                // rounds with steps 10, 5 and 2.
                stepSize = stepSize / 2;
                if (stepSize < 2) {
                    break;
                }
            }
            if (orientation == LinearLayout.HORIZONTAL) {
                // Beside: the image width follows the chosen height, the caption gets the rest of
                // the width and both are full height; with no fit the heights are -1, which
                // onMeasure detects.
                bestResult[0] = (int) (tempheight * imageRatio);
                bestResult[1] = tempheight;
                bestResult[2] = maxWidth - bestResult[0];
                bestResult[3] = tempheight;
            } else {
                // Below: the text height comes from the slot area, the image height is what
                // remains of the chosen total and the text spans the full width; no fit gives a
                // negative image height.
                int nTextHeight = result2Part / maxWidth; // calculates with full ImageWidth
                int newHeight = tempheight - nTextHeight;
                bestResult[0] = (int) (newHeight * imageRatio);
                bestResult[1] = newHeight;
                bestResult[2] = maxWidth;
                bestResult[3] = nTextHeight;
            }
            bestResult[4] = maxWidth;
            bestResult[5] = tempheight;
            return bestResult;
        }

        /**
         * Returns a text area in px² for the given size; how the size is used depends on the
         * subclass.
         */
        public abstract int calcTextAreaSize(int size);

        /**
         * @return text area (width * height)
         */
        public int getTextAreaSize() {
            // Slot width times height; BestHeightH overrides it with the glyph area.
            return bestResult[2] * bestResult[3];
        }
    }

    /**
     * Text width limited to image width, cut later text
     */
    public static class BestHeightV extends BestHeight {
        public String text;
        /**
         * lineLimit is fixed from the first layout's line count and afterwards only halved by
         * onMeasure; lineCount holds the latest layout's count.
         */
        public int lineLimit = -1, lineCount = -1;

        public BestHeightV(int width, int heightSize, float imageRatio, String text, int tPadLr,
                    int tPadTb, TextPaint textPaint) {
            super(width, heightSize, imageRatio, tPadLr, tPadTb, textPaint, LinearLayout.VERTICAL);
            this.text = text;
        }

        @Override
        public int calcTextAreaSize(int width) {
            // Lays the text out at the given width with 1.8 line spacing to get its real line
            // height.
            StaticLayout textLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.8f, 0f, false);
            int height = textLayout.getHeight();
            lineCount = textLayout.getLineCount();
            if (lineLimit == -1) { // store first line count as limit
                lineLimit = lineCount;
            }
            // Average line height times the line limit times the width; e.g. 180 px over 3 lines
            // with limit 3 gives 180 x width, and after halving to 1, 60 x width.
            return height / lineCount * lineLimit * width;
        }

        @Override
        public int getLineCount() {
            // Returned as the caption's line count, so halving the limit hides lines rather than
            // shortening the text.
            return lineLimit;
        }

        @Override
        public String getFinalText() {
            return text;
        }

        @Override
        public int getOrientation() {
            return LinearLayout.VERTICAL;
        }
    }

    /**
     * Text placed beside the image
     */
    public static class BestHeightH extends BestHeight {
        public String text;
        /**
         * Glyph area from the last calcTextAreaSize call, 0 before any call.
         */
        public int textSquare;

        public BestHeightH(int width, int heightSize, float imageRatio, String text, int tPadLr,
                    int tPadTb, TextPaint textPaint) {
            super(width, heightSize, imageRatio, tPadLr, tPadTb, textPaint, LinearLayout.HORIZONTAL);
            this.text = text;
        }

        /**
         * Ignores its argument: measures the whole text as one line and adds 30 percent to the
         * area of its bounds.
         */
        @Override
        public int calcTextAreaSize(int newHeight) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            int height = bounds.bottom - bounds.top;
            int width = bounds.right - bounds.left;
            textSquare = (int) ((height * width) * 1.3);
            return textSquare; // square * typical percent taken for actual glyps
        }

        @Override
        public String getFinalText() {
            return text;
        }

        @Override
        public int getTextAreaSize() {
            // Compared against the image area in onMeasure's round loop.
            return textSquare;
        }

        public void shrinkText() {
            // Keeps the first half and appends an ellipsis, e.g. abcdefgh becomes abcd..., then
            // abc... on the next call.
            text = text.substring(0, text.length() / 2) + "...";
        }

        @Override
        public int getLineCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public int getOrientation() {
            return LinearLayout.HORIZONTAL;
        }

    }

    /**
     * Only set a heightSize, measure as wide as required
     */
    public static class BestUnspecified extends MeasureResult {
        public final String text;

        /**
         * heightSize is not 0 here, since onMeasure takes the placeholder path for a zero height
         * size, so the division below is defined.
         */
        public BestUnspecified(int heightSize, float imageRatio, String text, TextPaint textPaint) {
            this.text = text;
            // The image fills the given height; e.g. height 200 and ratio 1.5 give 300 wide.
            bestResult[0] = (int) (heightSize * imageRatio);
            bestResult[1] = heightSize;

            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            int height = bounds.bottom - bounds.top;
            int width = bounds.right - bounds.left;
            bestResult[3] = heightSize;
            // A text column as tall as the image and wide enough for the padded glyph area; e.g.
            // bounds 400x30 give 15600 / 200 = 78 px.
            bestResult[2] = (int) ((height * width) * 1.3) / bestResult[3]; // square * typical percent taken for actual glyps

            bestResult[4] = bestResult[0] + bestResult[2];
            bestResult[5] = bestResult[1];
        }

        @Override
        public int getLineCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getFinalText() {
            return text;
        }

        @Override
        public int getOrientation() {
            return LinearLayout.HORIZONTAL;
        }
    }
}
