/*
 * Shows images in a horizontal pager with pinch zoom and a tap callback on the container.
 * dispatchTouchEvent sees every event first: if the pointer moves no more than MIN_MOVE_DISTANCE
 * on either axis between down and up, the up counts as a tap and calls the click listener with
 * null arguments. onTouchEvent feeds the scale detector; while ScaleListener reports an active
 * pinch, RecyclerView scrolling is skipped and the first visible cell is scaled and moved, then
 * reset once the pinch ends.
 */
package com.selravel.jwhelper.ui.main.image;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.merged.Trace;

/**
 * max screen fillling (full) version of {@link ContImageSlider},
 * better handling for zooming / scaling image stuff
 */
public final class ContImageFullscreenSlider extends ContImageBaseSlider {
    public ContImageAdapter.ImageClickListener mClickListener;
    public final LinearLayoutManager mLayoutManager;
    public boolean mIsTouchClick = false;
    private final PointF mDownXY = new PointF();
    /**
     * The tap tolerance in pixels, from Trace.convertDpInPx(2); a larger move on either axis
     * cancels the tap.
     */
    public final int MIN_MOVE_DISTANCE = Trace.convertDpInPx(2);
    /**
     * True from a successful onScaleBegin until onScaleEnd; onTouchEvent reads it to keep the
     * pager from scrolling during a pinch.
     */
    public boolean isScaling = false;
    public final ScaleGestureDetector scaleGestureDetector;


    /**
     * scaleFactor builds up across onScale calls, lastFocus holds the previous focal point, and
     * viewXY is the running translation applied to scalingView.
     */
    public static final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public final ContImageFullscreenSlider slider;
        public final PointF viewXY = new PointF();
        public final PointF lastFocus = new PointF();
        public float scaleFactor = 1.f;
        public ContImageView scalingView = null;
        public ScaleListener(ContImageFullscreenSlider slider) {
            this.slider = slider;
        }

        @Override
        public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
            LinearLayoutManager lm = (LinearLayoutManager) slider.getLayoutManager();

            // The zoomed cell is the first visible one; if none is laid out, the pinch is refused
            // and isScaling stays false.
            int childPostion = lm.findFirstVisibleItemPosition();
            scalingView = (ContImageView) lm.findViewByPosition(childPostion);
            if (scalingView == null) {
                return false;
            }
            slider.isScaling = true;
            float pointerX = detector.getFocusX();
            float pointerY = detector.getFocusY();
            lastFocus.set(pointerX, pointerY);
            // Translation starts from zero on each pinch, matching the reset in onScaleEnd.
            viewXY.set(0, 0);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Zoom never drops below 1: for example 1.5 * 0.5 = 0.75 is clamped to 1, and at
            // exactly 1 the view is left unchanged.
            scaleFactor = Math.max(1f, scaleFactor * detector.getScaleFactor());
            if (scaleFactor == 1f) {
                return true;
            }

            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            float focusDeltaX = focusX - lastFocus.x;
            float focusDeltaY = focusY - lastFocus.y;

            // The focal drift is multiplied by the zoom, so at factor 2 a 10 px drift moves the
            // view 20 px.
            viewXY.offset(focusDeltaX * scaleFactor, focusDeltaY * scaleFactor);


            scalingView.setPivotX(focusX);
            scalingView.setPivotY(focusY);

            scalingView.setScaleX(scaleFactor);
            scalingView.setScaleY(scaleFactor);

            scalingView.setX(viewXY.x);
            scalingView.setY(viewXY.y);

            lastFocus.set(focusX, focusY);
            return true;
        }

        @Override
        public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
            // Every pinch end restores normal size and position, so zoom does not last after the
            // fingers lift.
            slider.isScaling = false;
            if (scalingView != null) {
                scaleFactor = 1f;
                scalingView.setScaleX(scaleFactor);
                scalingView.setScaleY(scaleFactor);
                scalingView.setX(0);
                scalingView.setY(0);
                scalingView = null;
            }
        }
    }

    public ContImageFullscreenSlider(@NonNull Context context) {
        super(context, null, 0);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLayoutManager);
        addItemDecoration(new MyItemDecoration());
        // The listener holds this slider so that it can set isScaling and find the visible cell.
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener(this));
    }

    public void setImageClickListener(ContImageAdapter.ImageClickListener listener) {
        mClickListener = listener;
    }

    private class MyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, final RecyclerView parent, final RecyclerView.State state) {
        }

    }

    public int getVisiblePosition() {
        // Prefers the last fully visible item and falls back to the last partly visible one when
        // none is fully shown, for example in the middle of a swipe.
        int position = mLayoutManager.findLastCompletelyVisibleItemPosition();
        if (position == NO_POSITION) {
            position = mLayoutManager.findLastVisibleItemPosition();
        }
        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e){
        // The detector sees every event so it can notice a pinch starting; during a pinch its
        // result is returned and the pager does not scroll.
        boolean handle = scaleGestureDetector.onTouchEvent(e);
        if (isScaling) {
            return handle;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Taps are tracked here, before the children or onTouchEvent handle the event, so a tap on
        // any cell still counts; the event is passed on afterwards in every case.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mIsTouchClick = true;
            mDownXY.set(e.getX(), e.getY());
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Movement is measured from the down position.
            final float diffX = Math.abs(e.getX() - mDownXY.x);
            final float diffY = Math.abs(e.getY() - mDownXY.y);
            if (diffX > MIN_MOVE_DISTANCE || diffY > MIN_MOVE_DISTANCE) {
                mIsTouchClick = false;
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            if (mIsTouchClick && mClickListener != null) {
                // Null image info and view mean the click landed on the container itself, as
                // ImageClickListener describes.
                mClickListener.onClick(null, null);
            }
        }
        return super.dispatchTouchEvent(e);
    }
}
