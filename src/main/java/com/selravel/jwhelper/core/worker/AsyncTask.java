/*
 * Interface for background tasks that return a CompletableFuture for a given target, with an
 * optional completion hook and a helper that builds already-failed futures.
 */
package com.selravel.jwhelper.core.worker;

import android.os.Build;

import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.concurrent.CompletableFuture;

public interface AsyncTask {

    CompletableFuture run (BlDecodeTarget blType);

    public default void onPublishComplete () {}

    static public CompletableFuture failedFuture(Exception ex) {
        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT >= 31) {//api31=android12
            return CompletableFuture.failedFuture(ex);
        } else {
            // On older SDKs the failed future is built by hand with the same outcome.
            CompletableFuture future = new CompletableFuture();
            future.completeExceptionally(ex);
            return future;
        }
    }

}
