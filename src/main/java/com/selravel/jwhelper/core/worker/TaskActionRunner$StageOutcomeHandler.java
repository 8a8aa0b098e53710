package com.selravel.jwhelper.core.worker;

import java.util.function.BiFunction;

/**
 * Hands the outcome of a stage's own future (result or error) to the stage runner, which then
 * completes its future.
 */
public final class TaskActionRunner$StageOutcomeHandler implements BiFunction {
    public final TaskAndItsChildrenFuture future;

    public TaskActionRunner$StageOutcomeHandler(TaskAndItsChildrenFuture future) {
        this.future = future;
    }

    @Override
    public final Object apply(Object result, Object ex) {
        future.onComplete(result, (Throwable) ex);
        return null;
    }
}
