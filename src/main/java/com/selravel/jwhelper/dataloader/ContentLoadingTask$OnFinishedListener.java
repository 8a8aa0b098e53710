/*
 * Callbacks for a content task: onTaskFinishing also receives nextTask, and onTaskFinished
 * receives only the error.
 */
package com.selravel.jwhelper.dataloader;

public interface ContentLoadingTask$OnFinishedListener {

  void onTaskFinishing(ContentLoadingTask source, Exception error, BackgroundRunnable nextTask);

  void onTaskFinished(ContentLoadingTask source, Exception error);
}
