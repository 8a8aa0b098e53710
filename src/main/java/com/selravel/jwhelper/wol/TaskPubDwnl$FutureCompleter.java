/*
 * Copies a finished stage's outcome into a caller-owned CompletableFuture; the same class serves
 * as success and failure callback, with classId choosing complete or completeExceptionally. apply
 * returns whether this call completed the future, false if it was already done.
 */
package com.selravel.jwhelper.wol;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class TaskPubDwnl$FutureCompleter implements Function {

    // 0 completes the future with the result, any other value completes it exceptionally
    public final /* synthetic */ int classId;

    public final /* synthetic */ CompletableFuture future;

    public TaskPubDwnl$FutureCompleter(final CompletableFuture future, final int classId) {
        this.classId = classId;
        this.future = future;
    }

    @Override // java.util.function.Function
    public final Object apply(final Object value) {
        final boolean result;
        switch (classId) {
            case 0:
                // A non-Boolean value throws ClassCastException here.
                result = this.future.complete((Boolean) value);
                break;
            default:
                result = this.future.completeExceptionally((Throwable) value);
                break;
        }
        return result;
    }
}
