package com.selravel.jwhelper.dataloader;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

/**
 * A step given a value or an error that returns the next future and may throw IOException.
 */
public interface TaskFuture$TaskFunction {
    /**
     * @param t the function argument
     * @param r the error, if any
     * @return the function result
     */
    CompletableFuture apply(Object t, Throwable r) throws IOException;
}
