/*
 * Lays out an image view and a text view, found among its inflated children, in one of two
 * arrangements: text stacked below the image, or text placed to the right of it. The choice
 * depends on how wide the image would be at full height. onMeasure estimates the text's area from
 * its paint bounds through calcTextSquare and turns it into a whole-line text height in
 * finalizeMeasuredTxtHeight. It stores the child sizes in the public mMeasured* fields and in
 * mOrientation. onLayout reads those fields back, so it depends on a prior onMeasure, and it
 * places nothing in the collapsed state where no image height was measured.
 */
package com.selravel.jwhelper.ui.main.image;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;

public class ContImageView extends ViewGroup {
    public ImageView mImageView;
    public TextView mImageText;

    // true -> image above text
    // false -> image and text side by side
    public boolean mOrientation = false;
    /**
     * Sizes that onMeasure passes to the children as exact specs; onLayout reads them back, so
     * they reflect the last measure pass, and a zero image height means nothing gets laid out.
     */
    public int mMeasuredImageWidth = 0;
    public int mMeasuredImageHeight = 0;
    public int mMeasuredTxtHeight = 0;
    public int mMeasuredTxtWidth = 0;

    /**
     * Set through setEdgeToEdge and read only in onLayout, where it shrinks the placement area by
     * the stable window insets; changing it does not request a layout by itself.
     */
    public boolean isEdgeToEdgeEnabled = false;

    public int getOrientation() {
        return mOrientation ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // Every measure and layout step dereferences these two children, so the inflated layout
        // must contain both ids.
        mImageView = findViewById(R.id.contImageView);
        mImageText = findViewById(R.id.contImageText);
    }

    /**
     * Takes the text's single-line bounds from the paint, shifts them by the text view's padding
     * and multiplies width by height by a safety factor. Null or empty text leaves the rectangle
     * empty, so the result is 0. Example: bounds of 200 by 20 px with a restrictedWidth under
     * 150dp give 200 * 20 * 1.5 = 6000, while a wider width gives 5200.
     */
    public final int calcTextSquare(String text, int restrictedWidth, TextPaint paint) {
        Rect txtBounds = new Rect();
        if (text != null && !text.isEmpty()) {
            paint.getTextBounds(text, 0, text.length(), txtBounds);
            txtBounds.set(txtBounds.left + mImageText.getPaddingLeft(),
                    txtBounds.top + mImageText.getPaddingTop(),
                    txtBounds.right + mImageText.getPaddingRight(),
                    txtBounds.bottom + mImageText.getPaddingBottom());
        }
        float textFactor = restrictedWidth < Trace.convertDpInPx(150) ? 1.5f : 1.3f;  // larger estimate for narrow widths
        return (int) ((txtBounds.right - txtBounds.left) * (txtBounds.bottom - txtBounds.top) * textFactor);
    }

    /**
     * Treats desiredSquare as a height in pixels: it adds one line height as headroom, caps the
     * result at the view height and rounds down to whole lines. Example: desiredSquare 60, line
     * height 20 and a 300 px high view give min(80, 300) = 80 and 4 lines. A height below one line
     * gives 0 lines.
     */
    public final void finalizeMeasuredTxtHeight(int desiredSquare, int measuredWidth, int measuredHeight) {
        Paint.FontMetrics fm = mImageText.getPaint().getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        if (measuredWidth < Trace.convertDpInPx(250)) {
            // narrow view - limit the text height
            desiredSquare = Math.min(desiredSquare, measuredWidth * 2);
        }
        mMeasuredTxtHeight = Math.min((int) (desiredSquare + lineHeight), measuredHeight);
        int lines = (int) Math.floor(mMeasuredTxtHeight / lineHeight);  // only show complete lines
        // setLines asks for a new layout, so the lines are set only when they change
        if (mImageText.getMinLines() != lines || mImageText.getMaxLines() != lines) {
            mImageText.setLines(lines);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null || measuredHeight ==  0) {    // nothing to show or no room for the image
            mOrientation = true;
            mMeasuredImageHeight = 0;
            mMeasuredImageWidth = MeasureSpec.getSize(widthMeasureSpec);
            mMeasuredTxtHeight = 0;
            mMeasuredTxtWidth = 0;
        } else {
            String text = (String) mImageText.getText();
            boolean isText = false;
            if (text != null && !text.isEmpty()) {
                isText = true;
            }

            int intrinsicHeight = drawable.getIntrinsicHeight();
            int intrinsicWidth = drawable.getIntrinsicWidth();
            float aspect = (float) intrinsicWidth / intrinsicHeight;
            if (intrinsicHeight <= 0 && !isText) {
                mOrientation = true;
                mMeasuredImageHeight = 0;
                mMeasuredImageWidth = MeasureSpec.getSize(widthMeasureSpec);
                mMeasuredTxtHeight = 0;
                mMeasuredTxtWidth = 0;
            } else {
                int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                // image width when scaled to the full available height
                int imageWidthAtFullHeight = (int) (measuredHeight * aspect);
                // Example: an 800 by 400 view with aspect 1.5 gives 600, which reaches 800 * 0.7 =
                // 560, so the text goes below the image.
                if (imageWidthAtFullHeight >= measuredWidth * 0.7) {
                    // not much space left next to the image -> text below image
                    mOrientation = true;
                    mMeasuredTxtWidth = measuredWidth;
                    if (text == null || text.isEmpty()) {
                        mMeasuredTxtHeight = 0;
                    } else {
                        // Dividing the estimated area by the usable text width turns it into an
                        // estimated text height. That height is capped at half the view height in
                        // views under 250dp wide and at 80% otherwise.
                        int txtWidth = measuredWidth - mImageText.getPaddingLeft() - mImageText.getPaddingRight();
                        int textSquare = calcTextSquare(text, txtWidth, mImageText.getPaint());
                        float maxAreaFactor = measuredWidth < Trace.convertDpInPx(250) ? 0.5f : 0.8f;
                        int maxTxtHeight = (int) (measuredHeight * maxAreaFactor);
                        finalizeMeasuredTxtHeight(Math.min(textSquare / txtWidth, maxTxtHeight), measuredWidth, measuredHeight);
                    }
                    int directHorizPadding = mImageView.getPaddingLeft() + mImageView.getPaddingRight();
                    // The image gets the height left after the text and both children's vertical
                    // padding, but no more than the height that keeps its aspect at full width.
                    int imgAvailHeight = measuredHeight - mMeasuredTxtHeight - mImageText.getPaddingTop() - mImageText.getPaddingBottom()
                            - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
                    mMeasuredImageHeight = Math.min((int) (measuredWidth / aspect), imgAvailHeight);
                    mMeasuredImageWidth = measuredWidth - directHorizPadding;
                } else {
                    // space left next to image -> side by side
                    mOrientation = false;

                    // compare areas, not number of lines
                    int textAreaSquare = calcTextSquare(text, measuredWidth, mImageText.getPaint());

                    // Example: an 800 by 400 view has area 320000, and text needing 200000 leaves
                    // 120000, a ratio of 0.6, so the image is shrunk. Without text the text area
                    // is 0, so the float division gives infinity and the image keeps its full
                    // height.
                    float viewArea = measuredWidth * measuredHeight;
                    float freeArea = viewArea - textAreaSquare;
                    int maxTxtAreaTemp = (int) freeArea;
                    int maxTxtHeight;
                    if (freeArea / textAreaSquare < 0.7) {
                        if (maxTxtAreaTemp > viewArea / 10.0f) {
                            // shrink the image so the text fits beside it
                            maxTxtHeight = Math.min((int) (maxTxtAreaTemp / aspect), measuredHeight);
                            mMeasuredImageHeight = maxTxtHeight;
                            mMeasuredTxtWidth = textAreaSquare / maxTxtHeight;
                            mMeasuredImageWidth = measuredWidth - mMeasuredTxtWidth;
                        } else {
                            // hardly any room left - image gets a tenth of the width
                            int smallImageWidth = measuredWidth / 10;
                            mMeasuredImageHeight = (int) (smallImageWidth / aspect);
                            mMeasuredImageWidth = smallImageWidth;
                            mMeasuredTxtWidth = measuredWidth - smallImageWidth;
                            maxTxtHeight = measuredHeight;
                        }
                    } else {
                        // image at full height, text gets the rest of the width
                        mMeasuredImageHeight = measuredHeight;
                        mMeasuredImageWidth = imageWidthAtFullHeight;
                        mMeasuredTxtWidth = measuredWidth - imageWidthAtFullHeight;
                        maxTxtHeight = measuredHeight;
                    }
                    finalizeMeasuredTxtHeight(maxTxtHeight, measuredWidth, measuredHeight);
                }
            }
        }
        // Figure out how big we are
        int myHeight;
        int myWidth;
        // When stacked, each child's vertical padding is added only if that child has height; side
        // by side, the height is the image height alone and the widths of both children are summed
        // with their horizontal padding.
        if (mOrientation) {
            myHeight = mMeasuredTxtHeight + mMeasuredImageHeight;
            myWidth = mMeasuredImageWidth;
            if (mMeasuredImageHeight > 0) {
                myHeight += mImageView.getPaddingTop() + mImageView.getPaddingBottom();
            }
            if (mMeasuredTxtHeight > 0) {
                myHeight += mImageText.getPaddingTop() + mImageText.getPaddingBottom();
            }
        } else {
            myHeight = mMeasuredImageHeight;
            myWidth = mMeasuredImageWidth + mImageView.getPaddingLeft() + mImageView.getPaddingRight()
                    + mMeasuredTxtWidth + mImageText.getPaddingLeft() + mImageText.getPaddingRight();
        }

        int myWidthHint;
        int myHeightHint;
        int myWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (myWidthMode == MeasureSpec.EXACTLY) {
            myWidthHint = widthMeasureSpec;
        } else {
            myWidthHint = MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.EXACTLY);
        }
        int myHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (myHeight == 0) {
            myHeight = 5;
        }
        if (myHeightMode == MeasureSpec.EXACTLY) {
            myHeightHint = heightMeasureSpec;
        } else {
            myHeightHint = MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.EXACTLY);
        }

        setMeasuredDimension(myWidthHint, myHeightHint);

        // Children are measured last, with exact specs built from the stored sizes, so their
        // measured sizes match what onLayout places.
        mImageText.measure(MeasureSpec.makeMeasureSpec(mMeasuredTxtWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(mMeasuredTxtHeight, MeasureSpec.EXACTLY));
        mImageView.measure(MeasureSpec.makeMeasureSpec(mMeasuredImageWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(mMeasuredImageHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // This covers every collapsed state from onMeasure, where the image height is 0.
        if (mMeasuredImageHeight != 0) {
            // Since the frame is already set when onLayout runs, subtracting l and t gives this
            // view's own coordinates, starting at 0,0.
            int areaLeft = getLeft() - l;
            int areaTop = getTop() - t;
            int areaRight = getRight() - l;
            int areaBottom = getBottom() - t;
            if (isEdgeToEdgeEnabled) {
                // keep the content inside the stable insets
                WindowInsets windowInsets = getRootWindowInsets();
                areaLeft += windowInsets.getStableInsetLeft();
                areaTop += windowInsets.getStableInsetTop();
                areaRight -= windowInsets.getStableInsetRight();
                areaBottom -= windowInsets.getStableInsetBottom();
            }

            int imgAreaHeight = mMeasuredImageHeight + mImageView.getPaddingTop() + mImageView.getPaddingBottom();

            int txtAreaHeight = mMeasuredTxtHeight;
            if (mMeasuredTxtHeight > 0) {
                txtAreaHeight += mImageText.getPaddingTop() + mImageText.getPaddingBottom();
            }

            int imgRight = areaLeft + mMeasuredImageWidth;
            int imgTop;
            int imgBottom;
            int txtXPos;
            int txtYPos = areaTop;
            int txtRight = areaRight;
            int txtBottom = areaBottom;

            if (mOrientation) {
                // image centered vertically, but leaving room for the text below it
                int areaHeight = areaBottom - areaTop;
                // Example: area height 1000, image area 400 and text area 100 give imgBottom =
                // min(200 + 500, 900) = 700 and imgTop = 300. The text then starts at min(150 - 50
                // + 700, 700 + 40dp), which is 800 if 40dp is at least 100 px.
                imgBottom = Math.min(areaTop + imgAreaHeight / 2 + areaHeight / 2, areaBottom - txtAreaHeight);
                imgTop = imgBottom - imgAreaHeight;
                // text centered in the remaining space, at most 40dp below the image
                txtYPos = Math.min((areaBottom - imgBottom) / 2 - txtAreaHeight / 2 + imgBottom,
                        Trace.convertDpInPx(40) + imgBottom);
                txtBottom = txtYPos + txtAreaHeight;
                txtXPos = areaLeft;
            } else {
                // text right of the image
                imgTop = areaTop;
                imgBottom = areaTop + imgAreaHeight;
                txtRight = imgRight + mMeasuredTxtWidth;
                txtXPos = imgRight;
            }
            mImageView.layout(areaLeft, imgTop, imgRight, imgBottom);

            if (mMeasuredTxtHeight != 0) {
                mImageText.layout(txtXPos, txtYPos, txtRight, txtBottom);
            }
        }
    }

    public ContImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(CharSequence text) {
        mImageText.setText(text);
    }

    public void setEdgeToEdge(boolean isEdgeToEdgeEnabled) {
        this.isEdgeToEdgeEnabled = isEdgeToEdgeEnabled;
    }
}
