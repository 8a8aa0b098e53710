package com.selravel.jwhelper.ui.settings.about;

import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.core.worker.tasks.TaskOnResult;
import com.selravel.jwhelper.other.UpdateInfo;

/**
 * Stores the result of an app update check in the view model and publishes its state.
 */
public final class VersionCheckCallback implements TaskOnResult {

    public final VersionViewModel model;

    public VersionCheckCallback(VersionViewModel model) {
        this.model = model;
    }

    /**
     * @param e null if everything fine
     */
    @Override
    public final void onComplete(Object resultObj, Throwable e) {
        UpdateInfo result = (UpdateInfo) resultObj;
        MutableLiveData<UpdateCheckResult> availableVersionLiveData = this.model.availableVersionLiveData;
        // Stored even on failure, so it may hold whatever result came with the error.
        this.model.updateCheckResult = result;
        // An error wins over any result. result is only read when e is null, so it must be
        // non-null then.
        if(e != null) {
            availableVersionLiveData.setValue(UpdateCheckResult.UNAVAILABLE);
        } else {
            if (result.isUpToDate) {
                availableVersionLiveData.setValue(UpdateCheckResult.UP_TO_DATE);
            } else {
                availableVersionLiveData.setValue(UpdateCheckResult.AVAILABLE);
            }
        }
    }
}
