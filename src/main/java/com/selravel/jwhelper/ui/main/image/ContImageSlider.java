/*
 * Lays images out in a list whose vertical scrolling is turned off in the layout manager, keeps
 * the last explicit height from its layout params, and restores the scroll position across state
 * saves. onSaveInstanceState stores the adapter item id (a file name hash) of the first visible
 * item. onRestoreInstanceState searches the adapter's current list for an entry with that hash and
 * scrolls to it, so the position survives a change in list order. The adapter must already be set
 * when state is saved or restored.
 */
package com.selravel.jwhelper.ui.main.image;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.library.container.ContImageInfo;
import com.selravel.jwhelper.tools.MyBaseSavedState;

public class ContImageSlider extends ContImageBaseSlider {
    public int mGravity = Gravity.BOTTOM;
    /**
     * Stays WRAP_CONTENT until layout params with a height above 1 px arrive.
     */
    public int mSavedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    public final LinearLayoutManager mLayoutManager;

    public ContImageSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        mLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                // forbid scrolling
                return false;
            }
        };
        setLayoutManager(mLayoutManager);
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only heights above 1 are kept, so WRAP_CONTENT (-2), MATCH_PARENT (-1), 0 and 1 never
        // overwrite the saved value.
        if (params.height > 1) {
            // saves the users choice of height
            mSavedHeight = params.height;
        }
    }

    public int getUsersMaxHeight() {
        return mSavedHeight;
    }

    /**
     * Writes into the current layout params, so the view must already have them; setLayoutParams
     * then stores the height again if it is above 1.
     */
    public void setUsersMaxHeight(int height) {
        mSavedHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    public static class SavedState extends MyBaseSavedState implements Parcelable {
        /**
         * The first visible item's adapter id narrowed to int, or NO_POSITION when no item was
         * visible.
         */
        private final int scrollPosItemId;

        public int getScrollPosItemId() {
            return scrollPosItemId;
        }

        public SavedState(Parcelable superState, int scrollPosItemId) {
            super(superState);
            this.scrollPosItemId = scrollPosItemId;
        }

        public SavedState(Parcel source) {
            super(source);
            scrollPosItemId = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(scrollPosItemId);
        }
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel source) {
                        return new SavedState(source);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
    // saves the item id of the first visible item
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelableState = super.onSaveInstanceState();
        ContImageAdapter adapter = getAdapter();
        int lastScrollPosItemId = RecyclerView.NO_POSITION;
        if (adapter.getItemCount() > 0) {
            int scrollPos = mLayoutManager.findFirstVisibleItemPosition();
            if (scrollPos >= 0) {
                // getItemId returns an int hash widened to long, so the cast back loses nothing.
                lastScrollPosItemId = (int) adapter.getItemId(scrollPos);
            }
        }
        return new SavedState(parcelableState, lastScrollPosItemId);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {

            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            int targetPosItemId = ss.getScrollPosItemId();

            ContImageAdapter adapter = getAdapter();
            int firstVisibleIndex = NO_POSITION;
            // Recomputes the same hash that getItemId uses; if names collide the first match wins,
            // and with no match the scroll position is left as it is.
            for (int i = 0; adapter.imageList != null && i < adapter.imageList.size(); i++) {
                if (((ContImageInfo) adapter.imageList.get(i)).mImageFileName.hashCode() == targetPosItemId) {
                    firstVisibleIndex = i;
                    break;
                }
            }
            if (firstVisibleIndex != NO_POSITION) {
                scrollToPosition(firstVisibleIndex);
            }
        } else {
            // Any other state type is not passed up; the base class gets an empty state instead.
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        // force relayout of this view and its parent
        forceLayout();
        getParent().requestLayout();
    }
}
