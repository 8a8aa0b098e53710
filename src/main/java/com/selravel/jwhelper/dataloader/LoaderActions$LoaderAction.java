/*
 * Base loader callback: implementers get onFinished with the loader, typed as L, and a progress
 * listener.
 */
package com.selravel.jwhelper.dataloader;

import com.selravel.jwhelper.tools.ProgressStatusListener;

public interface LoaderActions$LoaderAction<L extends BaseTreadedLoader<?, ?>> extends BaseTreadedLoader.Action {
    void onFinished(L loader,ProgressStatusListener progress);
}
