/*
 * A horizontal progress dialog whose state is driven from outside. A ProgressPoller reads
 * mProgressGetter, then writes percent and a title built from mTitle, mMaxValue and mUnitString,
 * and reposts itself through mUiThreadHandler. The cancel button runs mActionOnCancel before
 * closing.
 */
package com.selravel.jwhelper.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.selravel.jwhelper.R;

public class PollingProgressDialog extends ProgressDialog {
    public int mMaxValue;
    public final Handler mUiThreadHandler;
    public String mUnitString;
    public Runnable mActionOnCancel;
    public String mTitle;
    public ProgressGetter mProgressGetter;

    /**
     * Carries no methods; ProgressPoller casts the stored getter to FileDownloadManager to read
     * values.
     */
    public interface ProgressGetter {

    }

    public PollingProgressDialog(Context context, int titleStringResId) {
        super(context);
        mTitle = context.getResources().getString(titleStringResId);
        // Bound to the main looper, so pollers posted here run on the UI thread, where the dialog
        // may be updated.
        mUiThreadHandler = new Handler(context.getMainLooper());
        setTitle(mTitle);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        setButton(BUTTON_NEGATIVE, context.getResources().getString(R.string.dialogbutton_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The optional cancel action runs first; the dialog is dismissed whether or not
                // one is set.
                if (mActionOnCancel != null) {
                    mActionOnCancel.run();
                }
                dismiss();
            }
        });
        setProgress(0);
    }
}
