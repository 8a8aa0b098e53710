/*
 * Single-method callback that receives TaskStatusInfo values passed to onEvent.
 */
package com.selravel.jwhelper.core.event;

import com.selravel.jwhelper.core.worker.TaskStatusInfo;

public interface StatusEventListener {
	void onEvent(TaskStatusInfo statusEventType);
}
