package com.selravel.jwhelper.ui.main;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.library.image.ContImageRegistry$ContImageListHandleImpl;

import java.util.Map;

/**
 * Consumer of the image list handle of the active chapter. It holds a back-reference to the
 * owning view model and hands the image lists on to its image live data.
 */
public final class ImageListConsumer implements Observer {
    public final MainFragmentViewModel viewModel;

    public ImageListConsumer(MainFragmentViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Gets the image list handle whose lists changed (must run on the main thread). Every image
     * live data already requested gets the list of its ratio; a null handle clears them. A handle
     * that is no longer the registered one is ignored.
     */
    @Override
    public final void onChanged(Object handle) {
        if (handle != viewModel.imageListHandle) {
            return;
        }
        for (Map.Entry entry : (Iterable<Map.Entry>) viewModel.imageLiveData.entrySet()) {
            ((MutableLiveData) entry.getValue()).setValue(handle == null ? null
                    : ((ContImageRegistry$ContImageListHandleImpl) handle).getImageData((Integer) entry.getKey()));
        }
    }
}
