package com.selravel.jwhelper.ui.tools;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selravel.jwhelper.ui.main.UserNoteDialog$AddNoteButton;

public final class FloatingViewMoover implements View.OnTouchListener {

    public final UserNoteDialog$AddNoteButton mFloatingView;
    /** touch position inside the view at begin of the gesture*/
    public          int     mTouchOffsetX = 0;
    public          int     mTouchOffsetY = 0;
    /** touch position on screen at begin of the gesture*/
    private         float   mDownRawX = 0;
    private         float   mDownRawY = 0;
    /** if was mooved we do not call click listener */
    public boolean mooved = false;
    public UserNoteDialog$AddNoteButton mOnClickListener;

    public FloatingViewMoover(UserNoteDialog$AddNoteButton floatingview) {
        floatingview.setOnTouchListener(this);
        mFloatingView = floatingview;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Offsets are view-relative; as the view follows the finger, each move applies only
            // the delta since the view last moved.
            mTouchOffsetX = (int) event.getX();
            mTouchOffsetY = (int) event.getY();
            mDownRawX = event.getRawX();
            mDownRawY = event.getRawY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 10 px on screen from the down point in either axis counts as a drag; the flag stays
            // set until up or cancel.
            if (Math.abs(event.getRawX() - mDownRawX) > 10 || Math.abs(event.getRawY() - mDownRawY) > 10) {
                mooved = true;
            }
            // Update the position of the FAB based on the touch movement
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mFloatingView.getLayoutParams();
            int newX = params.leftMargin + (int) event.getX() - mTouchOffsetX;
            int newY = params.topMargin + (int) event.getY() - mTouchOffsetY;

            // Prevent FAB from being dragged out of its parent
            if (newX < 0) {
                newX = 0;
            }
            if (newY < 0) {
                newY = 0;
            }

            View screenContainer = (View) mFloatingView.getParent();
            int parentWidth = screenContainer.getWidth();
            int parentHeight = screenContainer.getHeight();

            if (newX + mFloatingView.getWidth() > parentWidth) {
                newX = parentWidth - mFloatingView.getWidth();
            }
            if (newY + mFloatingView.getHeight() > parentHeight) {
                newY = parentHeight - mFloatingView.getHeight();
            }

            params.leftMargin = newX;
            params.topMargin = newY;
            mFloatingView.setLayoutParams(params);

            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release after a drag never clicks; the flag is reset for the next gesture either
            // way.
            if (!mooved && mOnClickListener != null) {
                mOnClickListener.onClick(mFloatingView);
            }
            mooved = false;
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mooved = false;
            return false;
        }
        return false;
    }
}
