package com.selravel.jwhelper;

import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.tools.PrioAsyncTask;
import com.selravel.jwhelper.ui.LoadingStatusView;

/**
 * Task that reports its status text to LoadingStatusView and finishes its job there
 * after execution or cancel.
 */
abstract public class CustomBaseAsyncTask extends PrioAsyncTask<Integer, Object, Object> implements BaseTreadedLoader.ProgressUpdate {
    @Override
    public void onPostExecute(Object result) {
        actionOnPostExecute(result);

        // The job is keyed by hashCode(), the same key that onProgressUpdate() uses.
        LoadingStatusView.getInstance().finishJob(this.hashCode());

        String TAG = this.hashCode() + "";
    }

    @Override
    public void onCancelled(Object result) {
        // Routes cancellation through the normal finish, so the job is also removed from the
        // status view. The result may be null.
        onPostExecute(result);
    }

    @Override
    public void onProgressUpdate(Object... progress) {
        if (progress[0] instanceof StatusText) {
            StatusText t = (StatusText) progress[0];
            // Only the text is shown, with -1 as progress. Other progress objects are ignored.
            LoadingStatusView.getInstance().updateJobStatusString(this.hashCode(), -1, t.mStatusText);
        }
    }

    public static class StatusText {
        public final String mStatusText;
        /**
         * The progress argument is not kept.
         */
        public StatusText(String text, int progress) {
            mStatusText = text;
        }
    }

    @Override
    public void publishStatus(int progress, String statusText) {
        /* passes the status text on to onProgressUpdate() */
        super.publishProgress(new StatusText(statusText, progress));
    }

    /**
     * Is called after the task finished or was cancelled.
     * @param success result of the task
     */
    abstract public void actionOnPostExecute(Object success);


}
