/*
 * Loading work whose run gets its owning BackgroundRunnable and a task handler and returns a
 * CompletableFuture; run may throw I/O, XML parsing or WolException errors.
 */
package com.selravel.jwhelper.dataloader;

import com.selravel.jwhelper.wol.WolException;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import org.xmlpull.v1.XmlPullParserException;

public interface ContentLoadingTask extends AsyncTaskHandler$AsyncTask {

    CompletableFuture run(BackgroundRunnable owner, AsyncTaskHandler taskHandler)
            throws WolException, IOException, XmlPullParserException;

    default int getPriority() {
        return 1;
    }

}
