/*
 * A RecyclerView that settles on one item at a time through a PagerSnapHelper, which both
 * constructors attach. getAdapter is narrowed to ContImageAdapter for callers.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ContImageBaseSlider extends RecyclerView {


    public PagerSnapHelper mSnapHelper;

    public ContImageBaseSlider(Context context) {
        super(context);

        mSnapHelper = new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(this);
    }

    public ContImageBaseSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mSnapHelper = new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(this);
    }

    @Override
    public ContImageAdapter getAdapter() {
        // Throws ClassCastException if an adapter of another type was set.
        return (ContImageAdapter) super.getAdapter();
    }


}
