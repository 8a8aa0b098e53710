package com.selravel.jwhelper.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.tools.FileDownloadManager;
import com.selravel.jwhelper.ui.settings.about.VersionUpdateListener;

import com.selravel.jwhelper.merged.TextStreamsKt;

/**
 * Waiting dialog with simple progress bar, updated from polled progress info
 *
 * This class provides a progress dialog that polls for
 * feedback from an external source (FileDownloadManager usually). A Handler
 * on the main looper runs the polling Runnable periodically.
 */
public final class AppUpdateDialog extends ProgressDialog {
	public final Handler mUiThreadHandler;
	public final String mTitle;
	public int mMaxValue;
	public String mUnitString;
	public VersionUpdateListener readyCb;
	public AppUpdateDialog$DownloadAction mActionOnCancel;
	public FileDownloadManager mDownloader;
	public FileDownloadManager mProgressGetter;

	public AppUpdateDialog(Context context) {
		super(context);
		mTitle = context.getResources().getString(R.string.message_update_download_running);
		mUiThreadHandler = new Handler(context.getMainLooper());

		setTitle(mTitle);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.dialogbutton_cancel), new PollingProgressDialog$1(this, (byte) 0));
		setProgress(0);
	}

	public void show(String relApkUrl, String destination) {
		Context context = getContext();
		if (!TextStreamsKt.isNetworkConnected(context, -1)) {
			readyCb.onFailed(context.getString(R.string.message_offline));
			return;
		}
		final String apkUrl = ConfigUtils.serverUrl("https://downloads.example/") + relApkUrl;
		Log.i("AppUpdateDialog", "Start app update from: " + apkUrl);
		mDownloader = new FileDownloadManager(context, apkUrl, destination, readyCb);
		mActionOnCancel = new AppUpdateDialog$DownloadAction(this, (byte) 0);

		mUnitString = "KByte"; // Set display string for download in kb(x)
		mProgressGetter = mDownloader;

		final AppUpdateDialog$DownloadAction ping = new AppUpdateDialog$DownloadAction(this, (byte) 1);
		mUiThreadHandler.postDelayed(ping, 500);

		super.show();
	}

	@Override
	public void show() {
		throw new IllegalStateException("Use show(String relApkUrl) instead!");
	}
}
