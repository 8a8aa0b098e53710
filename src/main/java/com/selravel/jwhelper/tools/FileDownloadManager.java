/*
 * Downloads a file through the system DownloadManager to a given local path, then hands the result
 * to the package installer or reports failure to a VersionUpdateListener. The constructor deletes
 * any file already at the path and enqueues the request. It then narrows the shared query to the
 * returned id and registers this object for download-complete broadcasts. onReceive ignores other
 * downloads and in-progress states, then unregisters itself and acts on the final status. On
 * success it builds a content URI with FileProvider and starts ACTION_INSTALL_PACKAGE from a
 * context picked by the listener's kind.
 */
package com.selravel.jwhelper.tools;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.selravel.jwhelper.ui.LanguageChooser$1;
import com.selravel.jwhelper.ui.main.ParagraphItemAdapter$2;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.settings.about.VersionUpdateListener;

import java.io.File;

/**
 * Uses system download manager to download a file and starts the install process with it
 */
public final class FileDownloadManager extends BroadcastReceiver {
	public final DownloadManager downloadManager;
	/**
	 * Filtered by downloadId once enqueued and reused by onReceive to read only this download's
	 * row.
	 */
	public final DownloadManager.Query query;
	/**
	 * Set to -1 when the old file could not be deleted; in that case nothing is enqueued and no
	 * receiver is registered.
	 */
	public final long downloadId;
	public final VersionUpdateListener mCb;
	/**
	 * Kept as a plain path so onReceive can rebuild the File handed to FileProvider.
	 */
	public final String mDestination;

	public FileDownloadManager(Context context, String url, String localFilePath, VersionUpdateListener cb) {
		// Register callback related to current download

		this.mCb = cb;
		this.mDestination = localFilePath;

		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		final Uri destinationUri = Uri.parse("file://" + localFilePath);

		query = new DownloadManager.Query();


		final File apkPath = new File(localFilePath);
		// If deletion fails the constructor reports it and returns before enqueuing or
		// registering, so onReceive never runs for this instance.
		if (apkPath.exists()) {
			if (!apkPath.delete()) {
				cb.onFailed("Existing file at " + apkPath + " could not be deleted!");
				downloadId = -1;
				return;
			}
		}
		Log.i("FileDownloadManager", "Download update file to " + destinationUri);

		request.setDestinationUri(destinationUri);
		// enqueue it to be downloaded
		downloadId = downloadManager.enqueue(request);
		// Must follow enqueue, since the id only exists once the request is queued.
		query.setFilterById(downloadId);

		// Handle download done
		IntentFilter downloadFinished_intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Android 13+ requires an explicit export flag
			context.registerReceiver(this, downloadFinished_intentFilter, null, null, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(this, downloadFinished_intentFilter, null, null, 0);
		}
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// The completion broadcast is sent for every download, so the id extra must match this
		// instance's downloadId.
		if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
				|| intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
			// not the download handled by this receiver
			return;
		}
		Cursor cursor = downloadManager.query(query);
		if (cursor.moveToFirst()) {
			int currentStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			// For these states the receiver stays registered so a later broadcast can still be
			// handled.
			if (currentStatus == DownloadManager.STATUS_PENDING
					|| currentStatus == DownloadManager.STATUS_RUNNING
					|| currentStatus == DownloadManager.STATUS_PAUSED) {
				// download still in progress, wait for the final notification
				cursor.close();
				return;
			}
		}

		//unregister, this transaction is done.
		context.unregisterReceiver(this);

		{
			// A cursor with no row for this id is reported as a failure after the receiver has
			// already been unregistered.
			if (!cursor.moveToFirst()) {
				cursor.close();
				mCb.onFailed("Unknown cause.");
				return;
			}
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			cursor.close();
			if (DownloadManager.STATUS_SUCCESSFUL == status) {
				File apkFile = new File(mDestination);
				// hand the apk to the installer through a content:// uri
				Uri apkUri = FileProvider.getUriForFile(context, "com.selravel.jwhelper.provider", apkFile);

				// Kind 0 dismisses the dialog first and launches from the activity reached through
				// the owner; any other kind launches from the owner's stored context and dismisses
				// afterwards.
				switch (mCb.kind) {
					case 0: {
						mCb.dialog.dismiss();
						Context activity = (SettingsActivity) ((ParagraphItemAdapter$2) mCb.owner).eventListener;
						Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
						// The read grant lets the installer open the FileProvider content URI.
						installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						installIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
						activity.startActivity(installIntent);
						break;
					}
					default: {
						Log.i("NotificationAppUpdate", "Installing apk from uri " + apkUri);
						Context appContext = (Context) ((LanguageChooser$1) mCb.owner).target;
						Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
						installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						installIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
						appContext.startActivity(installIntent);
						mCb.dialog.dismiss();
						break;
					}
				}
			} else {
				// Any other final status is reported with its numeric code, e.g. STATUS_FAILED
				// gives "Download failed (Status 16)".
				mCb.onFailed("Download failed (Status " + status + ")");
			}
		}
	}
}
