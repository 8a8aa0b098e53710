package com.selravel.jwhelper.core.worker;

import java.util.function.BiFunction;

/**
 * Hands the outcome of a stage's own future (result or error) to the stage runner, which then
 * completes its future.
 */
public final class TaskActionRunner$$ExternalSyntheticLambda0 implements BiFunction {
    public final TaskAndItsChildrenFuture f$0;

    public TaskActionRunner$$ExternalSyntheticLambda0(TaskAndItsChildrenFuture future) {
        this.f$0 = future;
    }

    @Override
    public final Object apply(Object result, Object ex) {
        f$0.onComplete(result, (Throwable) ex);
        return null;
    }
}
