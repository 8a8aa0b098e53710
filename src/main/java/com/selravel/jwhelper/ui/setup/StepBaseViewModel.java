/*
 * Base class for the view model of each setup step. It holds the step's setup info, a completion
 * flag as LiveData, and emitters for step changes and task status. The factory sets tools and
 * registers the model with the async loader. onCleared unregisters it again, so tools must be set
 * before the model is cleared.
 */
package com.selravel.jwhelper.ui.setup;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.event.StatusEventListener;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.TaskStatusInfo;
import com.selravel.jwhelper.setup.SetupItemInfo;
import com.selravel.jwhelper.states.EventEmitter;

public abstract class StepBaseViewModel extends ViewModel implements StatusEventListener {
    public PrimeToolsImpl tools;

    public final EventEmitter stepChangedEvent = new EventEmitter();
    public final EventEmitter loadingStatusLiveData = new EventEmitter();

    public final SetupItemInfo setupInfo;
    /**
     * Stays null when the model is built without setup info.
     */
    public MutableLiveData isStepCompleteLiveData;

    public StepBaseViewModel(SetupItemInfo setupInfo) {
        this.setupInfo = setupInfo;
        if (setupInfo != null) {
            this.isStepCompleteLiveData = new MutableLiveData(setupInfo.isComplete(JWHelperApplication.getContext()));
        }
    }

    @Override
    public final void onCleared() {
        DetailedLoader asyncTaskHandler = (DetailedLoader) this.tools.mAsyncTaskHandler;
        if (asyncTaskHandler != null) {
            asyncTaskHandler.loadingStatusCtrl.remove(this);
        }
    }

    @Override
    public final void onEvent(TaskStatusInfo statusInfo) {
        // Each task status goes straight to the emitter that the step views observe through a
        // LoadingStatusFilter.
        this.loadingStatusLiveData.setValue(statusInfo);
    }

    /**
     * Emits true each time; it carries no step data.
     */
    public final void onStepChange() {
        this.stepChangedEvent.setValue(true);
    }

    public boolean update(Context context) {
        // update works out completion again from the context and returns it. The completion flag
        // is written only when the value actually changes, so observers are not told about an
        // unchanged state. The flag is assumed to hold a non-null Boolean, as the constructor sets
        // it.
        boolean isComplete = this.setupInfo.isComplete(context);
        MutableLiveData mutableLiveData = this.isStepCompleteLiveData;
        if (((Boolean) mutableLiveData.getValue()).booleanValue() != isComplete) {
            mutableLiveData.setValue(isComplete);
        }
        return isComplete;
    }
}
