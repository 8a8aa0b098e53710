package com.selravel.jwhelper.core.worker;

/**
 * Job description info, is used for status information of a job and also sent as complete on end
 * Also knows the type of callback (1: update, 2: complete)
 */
public final class TaskStatusInfo {
    public final int jobId;
    public final TaskDesc taskDesc;
    public final int type;


    /**
     * type is 1 for update, 2 for complete.
     */
    public TaskStatusInfo(int jobId, TaskDesc taskDesc, int type) {
        this.jobId = jobId;
        this.taskDesc = taskDesc;
        this.type = type;
    }

	@Override
	public final String toString() {
		final StringBuilder builder = new StringBuilder("TaskStatusInfo{");
		builder.append(jobId);
		// desc is left out when taskDesc is null.
		builder.append(taskDesc != null ? ", desc=" + taskDesc : "");
		builder.append(", ");
		// Any type other than 1 or 2 prints as null.
		builder.append(type == 1 ? "UPDATE" : (type == 2 ? "COMPLETE" : "null")).append('}');
		return builder.toString();
	}
}
