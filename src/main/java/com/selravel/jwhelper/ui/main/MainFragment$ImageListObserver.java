/*
 * Pushes each new image list into the image adapter and sets visibility to match. It reports the
 * old items as removed, swaps in the new list, and reports the new items as inserted. It then
 * shows or hides the slider and, if present, the move handle.
 */
package com.selravel.jwhelper.ui.main;

import android.view.View;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.library.content.ImageList;
import com.selravel.jwhelper.ui.main.image.ContImageAdapter;
import com.selravel.jwhelper.ui.main.image.ContImageSlider;
import com.selravel.jwhelper.ui.tools.AreaMoover;

import java.util.AbstractCollection;

public final /* synthetic */ class MainFragment$ImageListObserver implements Observer {
    public final ContImageAdapter adapter;
    public final ContImageSlider slider;
    public final AreaMoover areaMover;

    public /* synthetic */ MainFragment$ImageListObserver(ContImageAdapter contImageAdapter, ContImageSlider contImageSlider, AreaMoover areaMoover) {
        this.adapter = contImageAdapter;
        this.slider = contImageSlider;
        this.areaMover = areaMoover;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        boolean isEmpty;
        int visibility;
        ImageList imageList = (ImageList) value;
        ContImageAdapter contImageAdapter = this.adapter;
        // The old list is read before the swap so its size can be reported.
        AbstractCollection oldList = contImageAdapter.imageList;
        if (oldList != null) {
            // The removal is reported before the new list is stored. For example, with 3 old items
            // and 5 new ones, the adapter sees remove(0, 3) and then insert(0, 5). No removal is
            // reported when there was no old list.
            contImageAdapter.notifyItemRangeRemoved(0, oldList.size());
        }
        contImageAdapter.imageList = imageList;
        // A null or empty new list sends no insert notice. Empty lists are reported this way as
        // well.
        if (imageList != null && !imageList.isEmpty()) {
            contImageAdapter.notifyItemRangeInserted(0, imageList.size());
        }
        ContImageSlider contImageSlider = this.slider;
        if (imageList != null) {
            isEmpty = imageList.isEmpty();
        } else {
            isEmpty = true;
        }
        // A null list counts as empty. Both the slider and the handle go GONE when there are
        // no images, and VISIBLE otherwise.
        if (isEmpty) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        contImageSlider.setVisibility(visibility);
        AreaMoover areaMoover = this.areaMover;
        // The area mover is optional. When it is null, only the slider's visibility changes.
        if (areaMoover != null) {
            areaMoover.touch2MoveHandle.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }
}
