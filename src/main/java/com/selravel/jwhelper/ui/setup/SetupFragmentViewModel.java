/*
 * Keeps the setup mode given at construction and exposes its mType through LiveData that starts
 * with that value.
 */
package com.selravel.jwhelper.ui.setup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class SetupFragmentViewModel extends ViewModel {
    public final MutableLiveData setupModeLiveData;
    public final SetupMode setupMode;

    public SetupFragmentViewModel(SetupMode mode) {
        setupMode = mode;
        setupModeLiveData = new MutableLiveData(setupMode.mType);
    }
}
