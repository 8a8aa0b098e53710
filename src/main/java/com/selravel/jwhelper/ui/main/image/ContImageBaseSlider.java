/*
 * Base for the image sliders: a RecyclerView whose PagerSnapHelper snaps scrolling to one whole
 * item at a time, and whose getAdapter hands back the ContImageAdapter given to the subclasses.
 */
package com.selravel.jwhelper.ui.main.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ContImageBaseSlider extends RecyclerView {
    public ContImageBaseSlider(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, -1);

        PagerSnapHelper snapper = new PagerSnapHelper();
        snapper.attachToRecyclerView(this);
    }

    public ContImageAdapter getAdapter() {
        return (ContImageAdapter) super.getAdapter();
    }
}
