package com.selravel.jwhelper.ui.tools;

import androidx.recyclerview.widget.DiffUtil;

import com.selravel.jwhelper.content.chapter.ParDiffCallback;

/** DiffCallback to consider adapter that contain a non content item*/
public final class HeadAwareDiffCallback extends DiffUtil.Callback {

    /**
     * Offsets count head items before content; with inner old size 5 and mLastStartOffset 1, old
     * size is 6 and old position 3 maps to inner 2.
     */
    public final int mStartOffset;// position offset of items to compare (for new array)
    public final int mLastStartOffset;// position offset of items to compare (for old array)
    public final ParDiffCallback mInnerDiff;

    public HeadAwareDiffCallback(ParDiffCallback innerDiff, int lastStartOffset, int startOffset) {
        mInnerDiff = innerDiff;
        this.mLastStartOffset = lastStartOffset;
        this.mStartOffset = startOffset;
    }

    @Override
    public int getOldListSize() {
        return mInnerDiff.getOldListSize() + mLastStartOffset;
    }

    @Override
    public int getNewListSize() {
        return mInnerDiff.getNewListSize() + mStartOffset;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Head items match only other head items, by position, even when the two offsets differ.
        if (oldItemPosition < mLastStartOffset || newItemPosition < mStartOffset) {
            // paragraphs are not involved, only non content items like head/foot
            return oldItemPosition < mLastStartOffset && newItemPosition < mStartOffset
                    && oldItemPosition == newItemPosition;
        }
        return mInnerDiff.areItemsTheSame(oldItemPosition - mLastStartOffset, newItemPosition - mStartOffset);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // contents are never treated as the same
        return false;
    }
}
