/*
 * An async task that does no work and hands back a future already completed with false.
 */
package com.selravel.jwhelper.library.image;

import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.concurrent.CompletableFuture;

public final class ContImageRegistry$ContImageListHandleImpl$1$NoImageDownloadTask implements AsyncTask {
   @Override
   public CompletableFuture runTask(BlDecodeTarget blDecodeTarget) {
      // The target is ignored, and callers joining this future get false at once without blocking.
      return CompletableFuture.completedFuture(false);
   }
}
