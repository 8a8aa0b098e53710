/*
 * Lets the user drag a view around inside its parent, and treats a touch without a drag as a
 * click. ACTION_DOWN stores the touch point within the view and on screen. Each ACTION_MOVE shifts
 * the view's left and top margins by how far the finger moved within the view, clamped to the
 * parent's bounds, so the view needs MarginLayoutParams. ACTION_UP calls mOnClickListener only
 * when no move went more than 10 pixels from the down point.
 */
package com.selravel.jwhelper.bookstyleView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Add a floating view, on which can be clicked, and possible to move it
 */
public class FloatingViewMoover implements View.OnTouchListener {
    public final View mFloatingView;
    public View.OnClickListener mOnClickListener;

    public int mTouchOffsetX = 0;
    public int mTouchOffsetY = 0;
    public boolean mooved = false;
    private float mDownRawX = 0;
    private float mDownRawY = 0;

    public FloatingViewMoover(View floatingView) {
        floatingView.setOnTouchListener(this);
        mFloatingView = floatingView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final View view = mFloatingView;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // View-relative offsets. Since the view follows the finger, getX stays near the
            // offset. Example: offset 20, x 35 and margin 100 give a new margin of 115.
            mTouchOffsetX = (int) event.getX();
            mTouchOffsetY = (int) event.getY();
            mDownRawX = event.getRawX();
            mDownRawY = event.getRawY();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Measured in screen coordinates from the down point, so small jitter still counts as
            // a click. Once set, the flag stays true until UP or CANCEL.
            if (Math.abs(event.getRawX() - mDownRawX) > 10 || Math.abs(event.getRawY() - mDownRawY) > 10) {
                mooved = true;
            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int x = layoutParams.leftMargin + (int) event.getX() - mTouchOffsetX;
            int y = layoutParams.topMargin + (int) event.getY() - mTouchOffsetY;

            if (x < 0) x = 0;
            if (y < 0) y = 0;
            View parent = (View) view.getParent();
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();

            // Example: parent 500 wide and view 100 wide, so x 450 is pulled back to 400.
            if (x + view.getWidth() > parentWidth) x = parentWidth - view.getWidth();
            if (y + view.getHeight() > parentHeight) y = parentHeight - view.getHeight();
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            view.setLayoutParams(layoutParams);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mooved) {
                // no move event, touch means click
                if (mOnClickListener != null)
                    mOnClickListener.onClick(mFloatingView);
            }

            mooved = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mooved = false;
        }
        // Returns false for UP, CANCEL and any other action.
        return false;
    }

}
