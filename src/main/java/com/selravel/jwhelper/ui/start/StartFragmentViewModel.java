package com.selravel.jwhelper.ui.start;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;

public final class StartFragmentViewModel extends ViewModel {
    public final PrimeToolsImpl primeTools;
    /**
     * Untyped holders: StartFragment$NotificationObserver casts update info to UpdateInfo and the other two values to
     * String.
     */
    public final MutableLiveData updateInfoLiveData = new MutableLiveData();
    public final MutableLiveData changeLogLiveData = new MutableLiveData();
    public final MutableLiveData hintLiveData = new MutableLiveData();



    public StartFragmentViewModel(PrimeToolsImpl primeTools) {
        this.primeTools = primeTools;
    }
}
