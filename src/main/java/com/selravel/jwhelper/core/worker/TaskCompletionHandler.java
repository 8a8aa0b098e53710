/*
 * Adapts a (result, throwable) completion into onComplete on the wrapped future; the value it
 * hands back is always null.
 */
package com.selravel.jwhelper.core.worker;

import java.util.function.BiFunction;

public final class TaskCompletionHandler implements BiFunction {
	public final TaskAndItsChildrenFuture future;

	public TaskCompletionHandler(TaskAndItsChildrenFuture future) {
		this.future = future;
	}

	@Override
	public final Object apply(Object result, Object throwable) {
		future.onComplete(result, (Throwable) throwable);
		return null;
	}
}
