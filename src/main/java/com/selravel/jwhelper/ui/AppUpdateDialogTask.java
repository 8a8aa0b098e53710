/*
 * Runnable that acts on the update dialog's download, chosen by classId. Id 0 cancels the download
 * and unregisters the downloader from the dialog's context. Any other id polls the
 * DownloadManager, writes progress and a KiB count into the dialog, and reposts itself every 500
 * ms.
 */
package com.selravel.jwhelper.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.selravel.jwhelper.tools.FileDownloadManager;

public final class AppUpdateDialogTask implements Runnable {
	public final int classId;
	public final AppUpdateDialog owner;

	public AppUpdateDialogTask(AppUpdateDialog appUpdateDialog, int classId) {
		this.classId = classId;
		this.owner = appUpdateDialog;
	}

	@Override
	public void run() {
		final int classId = this.classId;
		AppUpdateDialog owner = this.owner;
		switch (classId) {
			case 0:
				FileDownloadManager downloader = owner.mDownloader;
				Context context = owner.getContext();
				downloader.downloadManager.remove(downloader.downloadId);
				context.unregisterReceiver(downloader);
				return;

			default:
				FileDownloadManager progressGetter = owner.mProgressGetter;
				final Cursor cursor = progressGetter.downloadManager.query(progressGetter.query);
				// Integer division converts bytes to KiB, and an empty cursor counts as 0, e.g.
				// 5000 bytes gives 4.
				final int downloaded = ((cursor.moveToFirst()) ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) : 0) / 1024;
				cursor.close();
				if (downloaded > 0) {
					FileDownloadManager mProgressGetter2 = owner.mProgressGetter;
					Cursor cursor2 = mProgressGetter2.downloadManager.query(mProgressGetter2.query);
					// The total is read only once bytes have arrived; until then mMaxValue keeps
					// its previous value.
					owner.mMaxValue = ((cursor2.moveToFirst()) ? cursor2.getInt(cursor2.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)) : 0) / 1024;
					cursor2.close();
				}

				// Long arithmetic keeps the product from overflowing, e.g. 300 of 1200 KiB gives
				// 25; an unknown total shows 0.
				owner.setProgress((owner.mMaxValue > 0) ? (int) (downloaded * 100L / owner.mMaxValue) : 0);
				owner.setTitle(owner.mTitle + "... " + downloaded + " / " + owner.mMaxValue + " " + owner.mUnitString);
				// Polling stops once the dialog is hidden or the download reaches a known total.
				if (owner.isShowing() && (owner.mMaxValue == 0 || downloaded < owner.mMaxValue)) {
					owner.mUiThreadHandler.postDelayed(new AppUpdateDialogTask(owner, 1), 500);

				}
		}
	}
}
