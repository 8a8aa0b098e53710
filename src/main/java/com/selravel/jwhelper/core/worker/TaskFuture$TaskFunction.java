/*
 * Continuation that receives a prior result or exception and returns the next future.
 */
package com.selravel.jwhelper.core.worker;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

public interface TaskFuture$TaskFunction<V, R> {

    CompletableFuture apply(V result, Throwable exception) throws IOException;
}
