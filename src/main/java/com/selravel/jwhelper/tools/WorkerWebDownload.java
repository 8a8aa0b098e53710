/*
 * Downloads URLs to local files through a BaseTreadedLoader. addJob wraps a URL and target path in
 * a DownloadJobImpl and queues it. createLoader supplies Worker instances, whose processSubTask
 * streams each URL into a ".tmp" sibling file and then renames it to the target. The TaskListener
 * registered in the constructor routes success to the job's onReady and failure to onFailed.
 * fetchImageExtension is separate: it sends a HEAD request and maps the returned content type to a
 * file extension.
 */
package com.selravel.jwhelper.tools;

import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dataloader.LoaderTaskActions$OnTaskFailedListener;
import com.selravel.jwhelper.dataloader.LoaderTaskActions$OnTaskFinishedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WorkerWebDownload extends BaseTreadedLoader<WorkerWebDownload.DownloadJob, Boolean> implements FileDownloader {

	public WorkerWebDownload() {
		mThreadCount = 2;
		// forward task results to the download jobs
		addAction(new TaskListener());
	}
	/**
	 * Both callbacks cast the task to DownloadJob, so every task queued on this loader must be
	 * one.
	 */
	private class TaskListener implements LoaderTaskActions$OnTaskFinishedListener, LoaderTaskActions$OnTaskFailedListener {
		@Override
		public void onTaskFinished(Object task, Object response, BaseTreadedLoader loader) {
			DownloadJob job = (DownloadJob)task;
			job.onReady();
		}

		@Override
		public void onTaskFailed(Object task, Exception e, BaseTreadedLoader loader) {
			DownloadJob job = (DownloadJob)task;
			// Any failure that is not an IOException reaches the job as null, so onFailed must
			// accept a null cause.
			IOException ioException = e instanceof IOException ? (IOException)e : null;
			job.onFailed(ioException);
		}
	}

	public static class Worker implements ReuseableWorker {

		public Worker() {
		}

		public final boolean downloadFile(URL url, File targetFile ) throws IOException {
			// The data goes to a sibling temp file, so /x/a.jpg is written first as /x/a.jpg.tmp
			// and an existing target is only replaced once a non-empty body is complete.
			File tmpFile = new File(targetFile.getAbsolutePath() + ".tmp");

			InputStream source = null;
			OutputStream target = null;
			try {
				source = url.openStream();
				File targetDir = tmpFile.getParentFile();
				// Missing parent folders are created; if mkdirs fails and the folder is still
				// absent, the download stops before any bytes are written.
				if (!targetDir.exists() && !targetDir.mkdirs()) {
					throw new IOException("Could not create download target folder " + targetDir);
				}
				target = new FileOutputStream(tmpFile);

				byte[] buf = new byte[1024];
				int length;
				int bytes = 0;
				// read returns -1 only at end of stream, so a read of zero bytes writes nothing
				// and the loop simply continues.
				while ((length = source.read(buf, 0, buf.length)) >= 0) {
					target.write(buf, 0, length);
					bytes += length;
				}
				// An empty body counts as a failure. The finally block then deletes the temp file
				// and leaves any existing target untouched.
				if (bytes==0) {
					throw new IOException("Something went wrong, we received an empty file from " + url);
				}
				// The old target is removed first because File.renameTo may fail when the
				// destination already exists on some platforms.
				if (targetFile.exists()) {
					if (!targetFile.delete()) {
						throw new IOException("Could not replace existing target file " + targetFile);
					}
				}
				// Closing before the rename releases the file handle. The second close in finally
				// is harmless for a FileOutputStream.
				target.close();
				if (!tmpFile.exists()) {
					throw new IOException("File download failed " + tmpFile);
				}

				if (!tmpFile.renameTo(targetFile)) {
					throw new IOException("Could not rename tempfile to targetfile " + targetFile);
				}
				return true;
			} finally {
				if (source!=null) {
					source.close();
				}
				if (target!=null) {
					target.close();
				}
				// Cleans up the temp file after any failure. After a successful rename it no
				// longer exists, so nothing is deleted.
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
			}
		}

		@Override
		public Object processSubTask(Object task, ProgressStatusListener listener) throws TaskException {
			DownloadJob job = (DownloadJob)task;
			try {
				downloadFile(new URL(job.getUrl()), new File(job.getTargetFile()));
				return true;
			} catch (IOException e) {
				throw new TaskException(e);
			}
		}
	}

	/**
	 * Detects the image type from the content type returned for a HEAD request.
	 * @param url
	 * @return image type (extension), can be null, if error happened
	 */
	public static String fetchImageExtension(String url) {
		HttpURLConnection connection = null;
		try {
			URL targetUrl = new URL(url);
			connection = (HttpURLConnection)targetUrl.openConnection();
			connection.setRequestMethod("HEAD");
			connection.setRequestProperty("Accept-Encoding", ""); // request no compression
			// getContentType connects implicitly and may be null. A type such as image/png maps to
			// "png", and an unknown type yields null.
			String contentType = connection.getContentType();
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			return mimeTypeMap.getExtensionFromMimeType(contentType);
		} catch (IOException e) {
			Debug.printError("Image type detection failed, image will be ignored " + e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	public void addJob(String url, String targetFile) {
		// Invalid input is only logged; no task is queued, so neither onReady nor onFailed is ever
		// called for it.
		if (url==null || targetFile==null) {
			Debug.printError("Invalid download job! " + url + " " + targetFile);
			return;
		}
		DownloadJob downloadJob = new DownloadJobImpl(url, targetFile);
		addTask(downloadJob);
	}

	@Override
	public ReuseableWorker createLoader() {
		return new Worker();
	}

	public interface DownloadJob {
		String getTargetFile();
		String getUrl();

		/**
		 * Called if an error occured
		 * @param e the cause, can be null
		 */
		void onFailed(IOException e);

		/**
		 * Called if the job finished successfully and resource is ready to use
		 */
		void onReady();
	}

	public static class DownloadJobImpl extends DownloadJobBase {
		public DownloadJobImpl(String url, String targetFile) {
			super(url, targetFile);
		}

		@Override
		public void onFailed(IOException e) {
			// The message shows "null" when no cause was given. Deleting the target means a failed
			// job leaves no file at that path.
			MainActivity.showUiMessage("Error on media download for " + mUrl + ", " + (e != null ? e.getMessage() : null), Toast.LENGTH_LONG);
			File targetFile = new File(mTargetFile);
			if (targetFile.exists()) {
				targetFile.delete();
			}
		}

		@Override
		public void onReady() {
		}
	}

	/**
	 * Holds the URL and target path, which are fixed at construction; subclasses supply only the
	 * onFailed and onReady callbacks.
	 */
	public static abstract class DownloadJobBase implements DownloadJob {
		public final String mUrl;
		public final String mTargetFile;

		public DownloadJobBase(String url, String targetFile) {
			mUrl = url;
			mTargetFile = targetFile;
		}

		@Override
		public String getTargetFile() {
			return mTargetFile;
		}

		@Override
		public String getUrl() {
			return mUrl;
		}
	}
}
