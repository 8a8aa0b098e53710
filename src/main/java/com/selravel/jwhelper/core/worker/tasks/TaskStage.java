package com.selravel.jwhelper.core.worker.tasks;

/**
 * Marker for taskqueue tasks
 */
public interface TaskStage {
}
