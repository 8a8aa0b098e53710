/*
 * Shows a paragraph collapsed to at most 50 dp high, covered by a white vertical gradient, with an
 * arrow hinting at more content. onMeasure records the full content height before clamping, and
 * dispatchDraw uses it for paragraphs whose bonus flags equal 2. Their content is shifted up so
 * its bottom part shows, the gradient runs the other way and the arrow points up from the top
 * edge. Other paragraphs show their top part, with the arrow pointing down at the bottom.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;

/**
 * Paragraph view limited in height, drawn with a fading gradient and an arrow
 */
public final class ParagraphFadingView extends ParagraphView {

    public static final int ARROR_SIZE = Trace.convertDpInPx(25);
    public int mMeasuredContentHeight;

    public ParagraphFadingView(Context context) {
        super(context);
    }

    @Override
    public void inflate(Context context) {
        View.inflate(context, R.layout.paragraph_view_fading, this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored before clamping because dispatchDraw needs the unclamped height to shift the
        // content.
        mMeasuredContentHeight = getMeasuredHeight();

        int maxHeightP = Trace.convertDpInPx(50);
        // Example: content measured at 120 dp is clamped to 50 dp, while content of 40 dp keeps
        // its height.
        if (getMeasuredHeight() > maxHeightP) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeightP, MeasureSpec.EXACTLY);
            setMeasuredDimension(getMeasuredWidthAndState(), maxHeightP);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int h = getHeight();
        final int w = getWidth();
        final boolean bonusHeading = getParagraph() != null && getParagraph().getBonusFlags() == 2;
        final int top, bottom;
        final int colorTop, colorBottom;
        if (bonusHeading) {
            top = getHeight() - h;
            bottom = top + h;
            colorTop = 0xc8ffffff;
            colorBottom = 0x64ffffff;
        } else {
            top = 0;
            bottom = h;
            colorTop = 0x64ffffff;
            colorBottom = 0xc8ffffff;
        }
        Rect contentRect = new Rect(0, top, getWidth(), bottom);

        if (bonusHeading) {
            canvas.save();
            // Shifting by the clipped amount, e.g. -120 + 50 = -70 px, lines the content's bottom
            // up with the view's bottom.
            canvas.translate(0, -mMeasuredContentHeight + h);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }

        Paint shadePaint = new Paint();

        // The gradient ends at 80% of the bottom, and CLAMP keeps the end color below that point.
        Shader gradient = new LinearGradient(0, top, 0, (int) (bottom * 0.8), colorTop, colorBottom, Shader.TileMode.CLAMP);
        shadePaint.setShader(gradient);

        canvas.drawRect(contentRect, shadePaint);

        int arrowPos = ARROR_SIZE;
        if (bonusHeading) {
            arrowPos = top + arrowPos / 10;
            drawArrow(w / 2, arrowPos, -ARROR_SIZE, canvas);
        } else {
            // Places the tip a tenth of the arrow size inside the edge.
            arrowPos = bottom - arrowPos / 10;

            drawArrow(w / 2, arrowPos, ARROR_SIZE, canvas);
        }

    }

    /**
     * Draws a filled, outlined triangle whose tip is at (centerX, centerY) and whose base lies
     * size pixels above it. A negative size puts the base below the tip, so the arrow points up.
     */
    public void drawArrow(int centerX, int centerY, int size, Canvas canvas) {
        Path arrowBorderPath = new Path();
        arrowBorderPath.moveTo(centerX - size, centerY - size);
        arrowBorderPath.lineTo(centerX, centerY);
        arrowBorderPath.lineTo(centerX + size, centerY - size);

        arrowBorderPath.lineTo(centerX - size, centerY - size);

        Paint arrowPaint = new Paint();
        arrowPaint.setColor(getContext().getResources().getColor(R.color.actionitem_bg_light));
        arrowPaint.setAlpha(230);
        Paint arrowBorderPaint = new Paint();
        arrowBorderPaint.setColor(0xc8ffffff);
        arrowBorderPaint.setStyle(Paint.Style.STROKE);
        arrowBorderPaint.setStrokeWidth(ARROR_SIZE / 10f);
        arrowBorderPaint.setAlpha(230);
        canvas.drawPath(arrowBorderPath, arrowPaint);
        canvas.drawPath(arrowBorderPath, arrowBorderPaint);
    }
}
