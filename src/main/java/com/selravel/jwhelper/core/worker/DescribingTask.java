package com.selravel.jwhelper.core.worker;

/**
 * marks a task that provides own status info
 */
public interface DescribingTask {
	/**
	 * describe the work, that this task is doing
	 * @return description
	 */
	TaskDesc describeTask();
}
