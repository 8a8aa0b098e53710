/*
 * Marker interface with no methods, for tasks that AsyncTaskHandler.addTask accepts.
 */
package com.selravel.jwhelper.dataloader;

public interface AsyncTaskHandler$AsyncTask {
}
