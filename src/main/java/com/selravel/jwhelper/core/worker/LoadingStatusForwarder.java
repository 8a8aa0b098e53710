/*
 * Fans each received task status event out to every listener in the loader's loadingStatusCtrl
 * list, in list order, on the thread that delivered the event.
 */
package com.selravel.jwhelper.core.worker;

import com.selravel.jwhelper.core.event.StatusEventListener;

import java.util.ArrayList;

public final class LoadingStatusForwarder implements StatusEventListener {
    public final DetailedLoader loader;

    public LoadingStatusForwarder(DetailedLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onEvent(TaskStatusInfo taskStatusInfo) {
        for (StatusEventListener callback : ((ArrayList<StatusEventListener>) (loader.loadingStatusCtrl))) {
            callback.onEvent(taskStatusInfo);
        }
    }
}
