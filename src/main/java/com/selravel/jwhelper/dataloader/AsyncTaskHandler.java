package com.selravel.jwhelper.dataloader;

import androidx.cardview.widget.CardView$1;

public interface AsyncTaskHandler {
  /**
   * Accepts a task to run asynchronously and returns a CardView$1 for it.
   */
  CardView$1 addTask(AsyncTaskHandler$AsyncTask task);
}
