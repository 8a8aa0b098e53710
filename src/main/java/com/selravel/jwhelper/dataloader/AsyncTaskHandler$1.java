/*
 * Handler callback that takes a task and its exception and always answers false, whatever the
 * input.
 */
package com.selravel.jwhelper.dataloader;

import com.selravel.jwhelper.merged.IOUtils;

public final class AsyncTaskHandler$1 extends IOUtils {

    @Override
    public Object run(Object task, Throwable exception) {
        AsyncTaskHandler$AsyncTask asyncTask = (AsyncTaskHandler$AsyncTask) task;
        return false;
    }
}
