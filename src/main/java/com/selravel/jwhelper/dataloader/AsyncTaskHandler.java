/*
 * Accepts a task and returns a CardView$1 for it.
 */
package com.selravel.jwhelper.dataloader;

import com.selravel.jwhelper.merged.CardView$1;

public interface AsyncTaskHandler {
  CardView$1 addTask(AsyncTaskHandler$AsyncTask task);
}
