/*
 * Shows images in a horizontal RecyclerView whose layout manager stretches each child to the
 * slider's size, measures the slider from its first child and, with bottom gravity, pins children
 * to the bottom edge. mSavedHeight is the shared height memory. setLayoutParams records every
 * height above 1, and onMeasure caps the child height by it when positive. checkVisibility
 * collapses the view to a 1 px height when the adapter is empty and restores mSavedHeight once
 * items exist. The loading checks report empty or not-yet-drawn content, and saved state carries
 * the first fully visible position.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.MyLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.AreaMoover;
import com.selravel.jwhelper.data.LoadCtrl;
import com.selravel.jwhelper.tools.MyBaseSavedState;

/**
 * One horizontal slider for multiple images. Requires visibility management from AreaMoover class
 */
public class ContImageSlider extends ContImageBaseSlider implements AreaMoover.VisibleContentView, LoadCtrl.LoadingInfo {
    /**
     * Receives onVisibleContentChanged(false) when checkVisibility collapses the slider and true
     * when it restores it; a later add replaces the earlier listener.
     */
    public AreaMoover.VisibleContentChangeListener mVisContentChangeListener;
    /**
     * Only Gravity.BOTTOM changes placement, checked in layoutDecoratedWithMargins; any other
     * value leaves children where the linear layout puts them.
     */
    public int mGravity = Gravity.BOTTOM;
    /**
     * Last real height: any layout height above 1 lands here, while 1 marks the collapsed state.
     * Starts as WRAP_CONTENT (negative), which onMeasure treats as no cap.
     */
    public int mSavedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public final LinearLayoutManager mLayoutManager = new MyLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
        @Override
        public boolean checkLayoutParams(@NonNull RecyclerView.LayoutParams lp) {
            // Overwrites the child's params with the manager's current width and height and
            // reports them valid, so each page fills the slider instead of keeping its own size.
            lp.height = getHeight();
            lp.width = getWidth();
            return true;
        }

        @Override
        public void layoutDecoratedWithMargins(@NonNull View child, int left, int top, int right, int bottom) {
            // Moves the child so its bottom meets the slider's bottom while keeping its height,
            // e.g. slider height 400 and child 0..300 gives 100..400.
            if (ContImageSlider.this.mGravity == Gravity.BOTTOM) {
                int height = bottom - top;
                top = getHeight() - height;
                bottom = top + height;
            }
            super.layoutDecoratedWithMargins(child, left, top, right, bottom);
        }

        @Override
        public void measureChildWithMargins(@NonNull View child, int widthUsed, int heightUsed) {
            super.measureChildWithMargins(child, widthUsed, heightUsed);
        }

        // Returning false makes RecyclerView hand measuring to the onMeasure below instead of its
        // auto-measure pass.
        @Override
        public boolean isAutoMeasureEnabled() {
            return false;
        }

        @Override
        public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
            // Without children the RecyclerView default measurement applies.
            if (getChildCount() > 0) {
                // The width is fixed to the slider's current width, so it does not follow
                // widthSpec.
                int myWidth = ContImageSlider.this.getWidth();
                int width = View.MeasureSpec.makeMeasureSpec(myWidth, View.MeasureSpec.EXACTLY);

                int heightSize = View.MeasureSpec.getSize(heightSpec);
                int savedHeight = mSavedHeight;
                // The child may be at most mSavedHeight tall when that is positive, else at most
                // the parent's height size; e.g. mSavedHeight 600 with a spec of 1000 gives
                // AT_MOST 600, and WRAP_CONTENT (-2) gives AT_MOST 1000.
                int newheightSpec = View.MeasureSpec.makeMeasureSpec(savedHeight > 0 ? savedHeight : heightSize, View.MeasureSpec.AT_MOST);

                // Only the first child drives the slider height.
                View child = getChildAt(0);
                child.measure(width, newheightSpec);

                // Keeps the state bits, so a too-small flag from the child reaches the slider.
                final int height = child.getMeasuredHeightAndState();
                mRecyclerView.setMeasuredDimension(width, height);
            } else {
                mRecyclerView.defaultOnMeasure(widthSpec, heightSpec);
            }
        }
    };

    /**
     * Field initializers run before this body, so mLayoutManager already exists when it is
     * installed here.
     */
    public ContImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(mLayoutManager);
    }

    /**
     * Both branches return mSavedHeight, so the restored height is whatever was last remembered,
     * including a negative layout constant such as WRAP_CONTENT.
     */
    private int getTargetHeight() {
        return mSavedHeight >= 0 ? mSavedHeight : getUsersMaxHeight();
    }

    @Override
    public void addVisibleContentChangeListener(@NonNull AreaMoover.VisibleContentChangeListener visContentChangeListener) {
        mVisContentChangeListener = visContentChangeListener;
    }

    /**
     * Shrinks this view to a height of 1 if the adapter has no content, else restores its height
     */
    public void checkVisibility() {
        ContImageAdapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            if (mVisContentChangeListener != null) {
                mVisContentChangeListener.onVisibleContentChanged(false); // hides the touch view
            }
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            int height = layoutParams.height;
            // MATCH_PARENT heights are left as they are, so such a slider is not collapsed.
            if (height != ViewGroup.LayoutParams.MATCH_PARENT) {
                // Remembers the current height before collapsing; a height of 1 or a negative
                // constant such as WRAP_CONTENT is not stored.
                if (height != 1 && height > 1) {
                    mSavedHeight = height;
                }
                // a height of 1 hides the view and its children
                layoutParams.height = 1;
            }
            // Height 1 is not above 1, so the override below keeps mSavedHeight unchanged.
            setLayoutParams(layoutParams);
        }else {
            setVisibility(VISIBLE);
            if (mVisContentChangeListener != null) {
                mVisContentChangeListener.onVisibleContentChanged(true); // shows the touch view
            }
            // Restores mSavedHeight as height; the override below stores it again when it is above
            // 1.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = getTargetHeight();
                setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Same value as mSavedHeight, which setUsersMaxHeight writes.
     */
    public int getUsersMaxHeight() {
        return mSavedHeight;
    }

    @Override
    public boolean isEmpty() {
        ContImageAdapter adapter = getAdapter();
        return adapter == null || adapter.getItemCount() == 0;
    }

    @Override
    public boolean isLoading() {
        // Loading means the first visible page has no view holder yet or its image view has no
        // drawable.
        int position = mLayoutManager.findFirstVisibleItemPosition();
        if (position != NO_POSITION) {
            // The cast assumes the adapter creates ContImageAdapter.ImageVh holders.
            ContImageAdapter.ImageVh holder = (ContImageAdapter.ImageVh) findViewHolderForAdapterPosition(position);
            return ((holder == null) || holder.mImageView.getDrawable() == null);
        } else {
            // No visible position yet: items that exist but are not laid out, or adapter changes
            // still queued, both count as loading; an empty or missing adapter does not.
            return (getAdapter() != null && getAdapter().getItemCount() > 0) || hasPendingAdapterUpdates();
        }
    }

    /**
     * Detaching a page may change which child is first, and onMeasure takes its height from that
     * child.
     */
    @Override
    public void onChildDetachedFromWindow(View child) {
        // request a new layout pass so the view height gets adjusted
        this.forceLayout();
        // forceLayout alone only marks this view; the parent's request schedules the pass that
        // measures it again.
        getParent().requestLayout();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState bss = (SavedState) state;

            // Let the super class handle its state first
            super.onRestoreInstanceState(bss.getSuperState());

            // Scrolls to the stored position; a SavedState rebuilt from a Parcel carries 0.
            scrollToPosition(bss.getPosition());
        } else {
            // didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        int lastPos = mLayoutManager.findFirstCompletelyVisibleItemPosition(); // -1 if no position is fully visible
        return new SavedState(superState, lastPos);
    }

    /**
     * Set gravity of content (e.g. Gravity.BOTTOM)
     * @param gravity Gravity.TOP, Gravity.BOTTOM
     * @see android.view.Gravity constants
     */
    public void setGravity(int gravity) {
        // Takes effect on the next layout; it does not request one itself.
        mGravity = gravity;
    }

    /**
     * Set layout params. Heights larger than 1 are remembered as saved height
     * @param layoutParams The desired layout params.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        int height = layoutParams.height;
        // Negative constants such as MATCH_PARENT or WRAP_CONTENT are not stored either, so
        // mSavedHeight keeps the last concrete height.
        if (height > 1) { // 1 will be set to hide view
            mSavedHeight = height;
        }
    }

    /**
     * Writes mSavedHeight directly without the above-1 check, so 0 or a negative value turns off
     * the onMeasure cap.
     */
    public void setUsersMaxHeight(int usersMaxHeight) {
        mSavedHeight = usersMaxHeight;
    }

    /**
     * Keep stops shrinking tools from removing or renaming the class, since the platform looks up
     * CREATOR by reflection.
     */
    @Keep
    public static class SavedState extends MyBaseSavedState implements Parcelable {
        private final int position;

        /**
         * Reads only the superclass state from the parcel; position is fixed at 0.
         */
        public SavedState(Parcel source)
        {
            super(source);
            position = 0; //TODO save last displayed image
        }

        public SavedState(Parcelable superState, int pos)
        {
            super(superState);
            position = pos;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Writes only the superclass state, matching the Parcel constructor, which reads no
         * position.
         */
        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
        }

        /**
         * Raw Creator, hence the unchecked suppression; createFromParcel rebuilds through the
         * Parcel constructor.
         */
        @SuppressWarnings("unchecked")
        @Keep
        public static final Creator<SavedState> CREATOR = new Creator() {
            @Override
            public Object createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public Object[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
