/*
 * Callback interface that receives one task status object per event.
 */
package com.selravel.jwhelper.states;

import com.selravel.jwhelper.dataloader.BackgroundRunnable$TaskStatusInfo;

public interface StatusEventListener {
    public void onEvent(BackgroundRunnable$TaskStatusInfo taskStatusInfo);
}
