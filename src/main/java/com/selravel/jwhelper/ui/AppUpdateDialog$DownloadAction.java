/*
 * A Runnable with two jobs. With classId 0 it cancels the update download: it removes the download
 * from the DownloadManager and unregisters the downloader as a receiver. With any other classId it
 * queries the DownloadManager and shows the download progress in the dialog, then reposts itself
 * every 500 ms while the dialog is showing.
 */
package com.selravel.jwhelper.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.selravel.jwhelper.tools.FileDownloadManager;

public final class AppUpdateDialog$DownloadAction implements Runnable {
	public final byte classId;
	public final AppUpdateDialog dialog;

	public AppUpdateDialog$DownloadAction(AppUpdateDialog dialog, byte classId) {
        this.classId = classId;
        this.dialog = dialog;
    }

	@Override
	public final void run() {
        final AppUpdateDialog dialog = this.dialog;
		switch (this.classId) {
			case 0: {
				FileDownloadManager downloader = dialog.mDownloader;
				Context context = dialog.getContext();
				downloader.downloadManager.remove(downloader.downloadId);
				context.unregisterReceiver(downloader);
				return;
			}
			default: {
				FileDownloadManager progressGetter = dialog.mProgressGetter;
				Cursor c = progressGetter.downloadManager.query(progressGetter.query);
				int curSize = 0;
				if (c.moveToFirst()) {
					curSize = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				}
				c.close();

				// Sizes are shown in whole kilobytes, and integer division turns anything under
				// 1024 bytes into 0. The total size is queried only once at least one kilobyte has
				// arrived.
				int kByte = curSize/1024;
				if (kByte > 0) {
					progressGetter = dialog.mProgressGetter;
					c = progressGetter.downloadManager.query(progressGetter.query);
					curSize = 0;
					if (c.moveToFirst()) {
						curSize = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					}
					c.close();

					dialog.mMaxValue = curSize / 1024;
				}

				// The percentage comes from kilobytes: 512 of 2048 gives 25. While no total is
				// known it stays 0, so nothing is divided by zero.
				dialog.setProgress(dialog.mMaxValue > 0 ? kByte * 100 / dialog.mMaxValue : 0);
				dialog.setTitle(dialog.mTitle + "... " + kByte + " / " + dialog.mMaxValue + " " + dialog.mUnitString);

				if (dialog.isShowing() && (dialog.mMaxValue == 0 || kByte < dialog.mMaxValue)) {
					AppUpdateDialog$DownloadAction pinger = new AppUpdateDialog$DownloadAction(dialog, (byte) 1);
					dialog.mUiThreadHandler.postDelayed(pinger, 500);
				}
			}
		}
	}
}
