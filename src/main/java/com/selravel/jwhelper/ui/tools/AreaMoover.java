package com.selravel.jwhelper.ui.tools;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selravel.jwhelper.ui.main.MainFragment$Callbacks;

/** class to move a area view and resize it via drag the handle*/
public class AreaMoover implements View.OnTouchListener {
    /**
     * Handle must sit in a ViewGroup-style layout, since the touch listener and visibility set
     * here are its only ties.
     */
    public final View touch2MoveHandle;
    public final View view2Move; // the view to move/scale
    /** 0 resizes the height, any other value the width*/
    public final int orientation;
    public float start = 0;// touch position plus view size at begin of user size change
    /** gets informed about the new size**/
    public MainFragment$Callbacks mMoveListener = null;

    /** maximum size, -1 for no limit*/
    public int mMaxSize = -1;

    /**
     * @param touch2Move view containing the handle for move and resize
     * @param visibilityMatcher view to resize, its visibility is also used for the handle
     * @param maxSize maximum size for the view
     * @param orientation 0 to resize the height, any other value to resize the width*/
    public AreaMoover(View touch2Move, View visibilityMatcher, int maxSize, int orientation) {
        touch2MoveHandle = touch2Move;
        touch2MoveHandle.setOnTouchListener(this);
        view2Move = visibilityMatcher;
        mMaxSize = maxSize;
        this.orientation = orientation;
        // The handle starts hidden; the layout listener shows it once the resized view lays out as
        // visible.
        touch2Move.setVisibility(View.GONE);

        visibilityMatcher.addOnLayoutChangeListener(new AreaMoover$1(this, 0));
    }

    /** moves the views to given position
     * @param position position as percent of total size (or width, depending on orientation)*/
    public void moveTo(int position) {
        if (position < 0 || position > 100) {
            throw new RuntimeException("Size must be percentage! Was " + position);
        }
        View object2Move = view2Move;
        final ViewGroup parent = ((ViewGroup) object2Move.getParent());
        // Multiplies before dividing, so remainders are kept: a 950 px parent at 50 gives 950 *
        // 50 / 100 = 475.
        int size = (orientation == 0 ? parent.getHeight() : parent.getWidth()) * position / 100;
        setSize(object2Move.getLayoutParams(), size);
    }
// view sizing start

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        View object2Resize = view2Move;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Stores touch position plus current size, so dragging up/left grows the view: down at
            // rawY 300 with height 200 gives 500; moving to 280 yields 220.
            start = (orientation == 0 ? event.getRawY() : event.getRawX()) + (orientation == 0 ? object2Resize.getHeight() : object2Resize.getWidth());
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int newDimension = (int) (start - (orientation == 0 ? event.getRawY() : event.getRawX()));
            setSize(object2Resize.getLayoutParams(), newDimension);
            return true;
        }
        // Up is consumed too; cancel and other actions return false.
        return event.getAction() == MotionEvent.ACTION_UP;
    }

    public final void setSize(ViewGroup.LayoutParams layoutParams, int size) {
        View object2Resize = view2Move;
        int orientation = this.orientation;
        // Above the limit only the limit applies; otherwise the size is raised to the view's
        // minimum, and to at least 1 px when no minimum is set.
        if (mMaxSize > -1 && size > mMaxSize) {
            size = mMaxSize;
        } else {
            int min = (orientation == 0 ? object2Resize.getMinimumHeight() : object2Resize.getMinimumWidth());
            if (min < 1) {
                min = 1;
            }
            if (size < min) {
                size = min;
            }
        }
        if (orientation == 0) {
            layoutParams.height = size;
        } else {
            layoutParams.width = size;
        }
        object2Resize.setLayoutParams(layoutParams);
        // pass the new size on to the fragment's secondary container view
        if (mMoveListener != null) {
            // The clamped size, not the requested one, is passed on.
            mMoveListener.fragment.mContSecView.setUsersMaxSize(size);
        }
    }
}
