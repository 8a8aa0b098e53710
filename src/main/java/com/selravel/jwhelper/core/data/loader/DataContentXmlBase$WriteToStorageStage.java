/*
 * Runs one of two async steps, chosen by classId. Id 0 asks the IndexTaskManager in
 * primeTools.mWolFactory to requestItem(null) and returns that future. Any other id writes the
 * data through primeTools.writeFile and wraps the result in a completed future. Neither branch
 * uses the receivingCallback argument.
 */
package com.selravel.jwhelper.core.data.loader;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

public final class DataContentXmlBase$WriteToStorageStage implements AsyncTask {
    public final byte classId;
    public final PrimeToolsImpl primeTools;

    public DataContentXmlBase$WriteToStorageStage(PrimeToolsImpl primeTools, byte classId) {
        this.classId = classId;
        this.primeTools = primeTools;
    }

    @Override
    public final CompletableFuture runTask(BlDecodeTarget receivingCallback) {
        switch (classId) {
            case 0:
                // request the next item
                return ((IndexTaskManager) primeTools.mWolFactory).requestItem(null);
            default: {
                // write the data back to file
                CompletableFuture cf;
                // An IOException from writeFile is not thrown; it becomes an exceptionally
                // completed future, so callers see the failure when they join.
                try {
                    cf = CompletableFuture.completedFuture(primeTools.writeFile());
                } catch (IOException e) {
                    cf = new CompletableFuture();
                    cf.completeExceptionally(e);
                }
                return cf;
            }
        }
    }
}
