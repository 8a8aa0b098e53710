package com.selravel.jwhelper.ui.main;

/**
 * Holds a back-reference to the owning view model.
 */
public final class ImageListConsumer {
    public final MainFragmentViewModel viewModel;

    public ImageListConsumer(MainFragmentViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
