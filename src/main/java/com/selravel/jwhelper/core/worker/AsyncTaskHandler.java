package com.selravel.jwhelper.core.worker;

import com.selravel.jwhelper.core.worker.tasks.TaskStage;

/**
 * Implemented by DetailedLoader, which runs each submitted stage on its worker pool.
 */
public interface AsyncTaskHandler {
	/**
	 * submits a new task to the worker pool
	 * @param stage the functional execution
	 * @return future to chain further stages to
	 */
	DetailedLoader$TaskFutureImpl addTask(TaskStage stage);
}
