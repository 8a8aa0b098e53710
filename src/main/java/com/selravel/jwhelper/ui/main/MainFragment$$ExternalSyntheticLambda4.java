package com.selravel.jwhelper.ui.main;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.library.content.ImageList;
import com.selravel.jwhelper.ui.main.image.ContImageAdapter;
import com.selravel.jwhelper.ui.main.image.ContImageSlider;
import com.selravel.jwhelper.ui.tools.AreaMoover;

import java.util.AbstractCollection;

/**
 * Replaces the image list in the adapter and shows or hides the slider and the move handle to
 * match.
 */
public final /* synthetic */ class MainFragment$$ExternalSyntheticLambda4 implements Observer {
    public final /* synthetic */ ContImageAdapter f$0;
    public final /* synthetic */ ContImageSlider f$1;
    public final /* synthetic */ AreaMoover f$2;

    public /* synthetic */ MainFragment$$ExternalSyntheticLambda4(ContImageAdapter contImageAdapter, ContImageSlider contImageSlider, AreaMoover areaMoover) {
        this.f$0 = contImageAdapter;
        this.f$1 = contImageSlider;
        this.f$2 = areaMoover;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        boolean isEmpty;
        int i;
        ImageList imageList = (ImageList) obj;
        ContImageAdapter contImageAdapter = this.f$0;
        AbstractCollection abstractCollection = contImageAdapter.imageList;
        // The removal must use the old list's size, so it has to run before the new list is
        // assigned.
        if (abstractCollection != null) {
            contImageAdapter.notifyItemRangeRemoved(0, abstractCollection.size());
        }
        contImageAdapter.imageList = imageList;
        // A null or empty list inserts nothing.
        if (imageList != null && !imageList.isEmpty()) {
            contImageAdapter.notifyItemRangeInserted(0, imageList.size());
        }
        ContImageSlider contImageSlider = this.f$1;
        if (imageList != null) {
            isEmpty = imageList.isEmpty();
        } else {
            isEmpty = true;
        }
        // A null list counts as empty. Both the slider and the handle go GONE (8) when there are
        // no images, and VISIBLE (0) otherwise.
        if (isEmpty) {
            i = 8;
        } else {
            i = 0;
        }
        contImageSlider.setVisibility(i);
        AreaMoover areaMoover = this.f$2;
        if (areaMoover != null) {
            areaMoover.touch2MoveHandle.setVisibility(isEmpty ? 8 : 0);
        }
    }
}
