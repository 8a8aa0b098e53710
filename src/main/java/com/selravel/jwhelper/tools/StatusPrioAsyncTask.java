package com.selravel.jwhelper.tools;

import com.selravel.jwhelper.ui.LoadingStatusView;

/**
 * Priority task that shows status updates (publishStatus) in the status bar of the app
 * and passes data published with publishData(PROGRESS) to onData.
 */
public abstract class StatusPrioAsyncTask<PARAMS, PROGRESS, RESULT> extends PrioAsyncTask<PARAMS, Object, RESULT> implements ProgressStatusListener {

    public StatusPrioAsyncTask() {
    }

    public void publishStatus(int resId, String... textSubstitutes) {
        // Status is wrapped in ProgressInfo, which is how onProgressUpdate tells status apart from
        // data.
        super.publishProgress(new ProgressInfo(resId, textSubstitutes));
    }

    //new progress, data for progress bar...
    public void publishData(PROGRESS data) {
        // Data that is itself a ProgressInfo would be shown as status instead of reaching onData.
        super.publishProgress(data);
    }

    @Override
    //must not be overwritten, use onFinished
    public final void onPostExecute(RESULT result) {
        // Both branches finish the status job, so -1 and any other code end it the same way.
        int returnCode = onFinished(result);
        if (returnCode != -1) {
            // Status jobs are keyed by this task's hashCode, which must match the key used in
            // updateJobStatusString.
            LoadingStatusView.getInstance().finishJob(hashCode());
        } else {
            LoadingStatusView.getInstance().finishJob(hashCode());
        }
    }

    @Override
    public final void onProgressUpdate(Object... progress) {
        // Only the first element is read; both publish methods pass exactly one value.
        if (progress[0] instanceof StatusPrioAsyncTask.ProgressInfo) {
            StatusPrioAsyncTask.ProgressInfo progressMessage = ((StatusPrioAsyncTask.ProgressInfo)progress[0]);
            //update status text
            LoadingStatusView.getInstance().updateJobStatusString(this.hashCode(), progressMessage.resId, progressMessage.textSubstitutes);
        } else {
            onData((PROGRESS) progress[0]);
        }
    }

    // must be overridden if publishData is used
    public void onData(PROGRESS progress) {
        throw new IllegalStateException("You must override onData is you used publishData");
    }

    /**
     *
     * @param result
     * @return if you return -1, onFinished was not successfully, any other number is successfully
     */
    public abstract int onFinished(RESULT result);

    public static class ProgressInfo {
        public int resId;
        public String[] textSubstitutes;

        public ProgressInfo(int resId, String[] textSubstitutes) {
            this.resId = resId;
            this.textSubstitutes = textSubstitutes;
        }
    }
}
