package com.selravel.jwhelper.ui;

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
				FileDownloadManager mDownloader = owner.mDownloader;
				Context context = owner.getContext();
				mDownloader.dm.remove(mDownloader.enqueue);
				context.unregisterReceiver(mDownloader);
				return;

			default:
				FileDownloadManager mProgressGetter = owner.mProgressGetter;
				final Cursor cursor = mProgressGetter.dm.query(mProgressGetter.query);
				final int downloaded = ((cursor.moveToFirst()) ? cursor.getInt(cursor.getColumnIndex("bytes_so_far")) : 0) / 1024;
				cursor.close();
				if (downloaded > 0) {
					FileDownloadManager mProgressGetter2 = owner.mProgressGetter;
					Cursor cursor2 = mProgressGetter2.dm.query(mProgressGetter2.query);
					owner.mMaxValue = ((cursor2.moveToFirst()) ? cursor2.getInt(cursor2.getColumnIndex("total_size")) : 0) / 1024;
					cursor2.close();
				}

				AppUpdateDialog appUpdateDialog = owner;
				appUpdateDialog.setProgress((appUpdateDialog.mMaxValue > 0) ? (int) (downloaded * 100L / appUpdateDialog.mMaxValue) : 0);
				owner.setTitle(owner.mTitle + "... " + downloaded + " / " + owner.mMaxValue + " " + owner.mUnitString);
				if (owner.isShowing() && (owner.mMaxValue == 0 || downloaded < owner.mMaxValue)) {
					owner.mUiThreadHandler.postDelayed(new AppUpdateDialogTask(owner, 1), 500);

				}
		}
	}
}
