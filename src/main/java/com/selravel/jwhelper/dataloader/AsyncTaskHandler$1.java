package com.selravel.jwhelper.dataloader;

import org.acra.util.IOUtils;

public final class AsyncTaskHandler$1 extends IOUtils {

    @Override
    public Object run(Object task, Throwable exception) {
        AsyncTaskHandler$AsyncTask asyncTask = (AsyncTaskHandler$AsyncTask) task;
        return false;
    }
}
