/*
 * Defines a task stage that starts its work from a decode target and finishes through a returned
 * future. It also offers a no-op hook for after publishing and a helper that builds an already
 * failed future on any platform level.
 */
package com.selravel.jwhelper.core.worker.tasks;

import android.os.Build;

import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.WolException;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

public interface AsyncTask extends TaskStage {
    CompletableFuture runTask(BlDecodeTarget decodeTarget) throws WolException, IOException;

    default void onPublishComplete(){}

    static CompletableFuture failedFuture(Exception e) {
        // CompletableFuture.failedFuture is only available from API 31 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return CompletableFuture.failedFuture(e);
        }
        // On older levels the same result is built by hand: a new future is completed
        // exceptionally with e before it is returned, so callers see the failure at once.
        CompletableFuture future =  new CompletableFuture();
        future.completeExceptionally(e);
        return future;
    }
}
