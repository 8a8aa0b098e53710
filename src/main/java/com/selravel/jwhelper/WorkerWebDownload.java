/*
 * Downloads remote files into local paths on worker threads supplied by BaseTreadedLoader. addJob
 * queues a DownloadJob only when the target file does not exist yet. createLoader hands out Worker
 * instances, and each Worker passes one job to downloadFile. downloadFile streams into a ".tmp"
 * sibling and swaps it in only after the stream ends. Failures are logged, and the error callbacks
 * show a long toast. fetchImageExtension sends a HEAD request and maps the reply's content type to
 * a file extension.
 */
package com.selravel.jwhelper;

import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.selravel.jwhelper.dataloader.BaseTreadedLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WorkerWebDownload extends BaseTreadedLoader {
	
	public WorkerWebDownload() {
		mThreadCount = 2;
	}
	
	public static class DownloadJob {
		public final String mUrl;
		public final String mTargetFile;
		
		public DownloadJob(String url, String targetFile) {
			mUrl = url;
			mTargetFile = targetFile;
		}
	}
	
	/**
	 * Returns true once the copy and swap are done; any IOException propagates only after the
	 * finally block has closed the streams. Example: target /sdcard/m/a.jpg is written as
	 * /sdcard/m/a.jpg.tmp, and /sdcard/m is created first.
	 */
	public static boolean downloadFile(URL url, File targetFile) throws IOException {			
		InputStream is = null;
		OutputStream fos = null;
		String filePathTmp = targetFile.getAbsolutePath() + ".tmp";
		File targetFileTmp = new File(filePathTmp);
		try {
			is = url.openStream();
			// The parent directory is the temp path up to its last "/". The mkdirs result is
			// ignored, so an already existing directory does not stop the download.
			new File(filePathTmp.substring(0, filePathTmp.lastIndexOf("/"))).mkdirs();
			fos = new FileOutputStream(filePathTmp);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = is.read(buffer, 0, buffer.length)) >= 0) {
				fos.write(buffer, 0, length);
			}
			// only replace original file if tmp download was successfully completed
			if (targetFile.exists()) {
				targetFile.delete();
			}
			if (targetFileTmp.exists()) {
				targetFileTmp.renameTo(targetFile);
			}
			return true;
		} finally {
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
			// After a successful rename the temp file is gone, so this removes only a partial file
			// left when an exception interrupted the copy.
			if (targetFileTmp.exists()) {
				targetFileTmp.delete();
			}
		}
	}
	
	/**
	 * Returns null when the request fails. It also returns null when MimeTypeMap knows no
	 * extension for the reported type.
	 */
	public  static String fetchImageExtension(String url) {
			try {
				HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
				conn.setRequestMethod("HEAD");
				conn.setRequestProperty("Accept-Encoding", "");
				String mime = conn.getContentType();
				return MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
			} catch (IOException e) {
				Debug.printError("Image type detection failed, image will be ignored " + e.getMessage());
			}
			return null;
		}
	
	public void addJob(String url, String targetFile) {
		if((url == null) || (targetFile == null)) {
			Debug.printError("Invalid download job! " + url + " " + targetFile);
			return;
		}
		// Targets that already exist are skipped, so repeated requests for the same media cause no
		// network traffic.
		if (!new File(targetFile).exists()) {
			addTask(new DownloadJob(url, targetFile));
		}
	}

	@Override
	public ReuseableWorker createLoader() {
		return new Worker();
	}
	
	public static class Worker implements ReuseableWorker {

		@Override
		public Object processSubTask(Object task, ProgressUpdate progressUpdate) {
			DownloadJob job = (DownloadJob) task;
			try {
				downloadFile(new URL(job.mUrl), new File(job.mTargetFile));
				return true;
			} catch (IOException e) {
				Debug.printException(e);
			}
			return false;
		}
	}
	
	@Override
	public void actionOnLastLoaderFinished() {
	}

	@Override
	public void onTasklistCreationError(Exception e) {
		MainActivity.showUiMessage("Error on media download", Toast.LENGTH_LONG);
	}

	@Override
	public void onTaskFailed(Exception e, Object task) {
		MainActivity.showUiMessage("Error on media download for " + ((DownloadJob)task), Toast.LENGTH_LONG);
	}

}
