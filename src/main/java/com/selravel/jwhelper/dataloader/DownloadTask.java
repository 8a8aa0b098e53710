/*
 * Downloads a URL into a file as an asynchronous task. run calls downloadFile, which streams the
 * body into a sibling ".tmp" file through saveFile and then renames it over the target. An
 * IOException is returned as an exceptionally completed future instead of being thrown.
 * describeTask and describeFailure supply string resources with the target file name, and equality
 * is based on the URL and the target file.
 */
package com.selravel.jwhelper.dataloader;

import android.util.Log;

import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.bible.TaskBibleChpDwnl$1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public class DownloadTask implements AsyncTask, DescribingTask {
	public final File mTargetFile;
	public final String mUrl;
	public DownloadTask (File absoluteFileName, String url) {
	    // Only the URL is checked; a null target file fails later when it is used.
	    if (url == null) {
	        throw new IllegalStateException("Invalid download job! " + url + " " + absoluteFileName);
        }
		// The URL is stored after Trace.toAbsWolUrl, so equals and hashCode compare the converted
		// form.
		mUrl = Trace.toAbsWolUrl(url);
		mTargetFile = absoluteFileName;
	}
	
	@Override
	public final TaskDesc describeTask() {
		return new TaskBibleChpDwnl$1(R.string.label_downloading, new String[]{mTargetFile.getName()});
	}

	@Override
	public final TaskDesc describeFailure(Throwable ex) {
		return new TaskBibleChpDwnl$1(R.string.error_downloading_file, new String[]{mTargetFile.getName()});
	}

    @Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof DownloadTask)) {
			return false;
		}
		DownloadTask objT = (DownloadTask) obj;
		return Objects.equals(mUrl, objT.mUrl) && Objects.equals(mTargetFile, objT.mTargetFile);
	}

	@Override
	public final int hashCode() {
		// Hashing only the URL stays consistent with equals, because equal tasks share a URL.
		return Objects.hash(mUrl);
	}

	@Override
	public final CompletableFuture run(BlDecodeTarget blType) {
		try {
			// The download runs synchronously inside run, so the returned future is already
			// complete.
			downloadFile(mTargetFile, mUrl);
		} catch (IOException ex) {
			CompletableFuture future = new CompletableFuture();
			future.completeExceptionally(ex);
			return future;
		}
        return CompletableFuture.completedFuture(null);
	}

    public static void downloadFile(File targetFile, String url) throws IOException {
        // For example "/books/a.pdf" downloads first to "/books/a.pdf.tmp".
        File tempFile = new File (targetFile.getAbsolutePath() + ".tmp");
        try {
            int byteCount = saveFile(tempFile, url);
            // The old target is removed before the rename, since File.renameTo can fail when the
            // destination exists.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            if (!tempFile.exists()) {
                throw new IOException("File download failed " + tempFile);
            }
            if (!tempFile.renameTo(targetFile)) {
                throw new IOException("Could not rename temp file to target file " + targetFile);
            }
            // For example 20480 bytes logs "20 KB", while 10000 bytes logs "10000 B".
            Log.i("DownloadTask", "Successfully downloaded " + targetFile + " (" + (byteCount > 10000 ? (byteCount / 1024) + " KB)" : byteCount + " B)"));
        } finally {
            // Removes the temp file after any failure; after a successful rename it no longer
            // exists.
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
	}

    public static int saveFile(File targetFile, String urlStr) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        int bytesReadSum;
        try {
            URL url = new URL(urlStr);
            input = url.openStream();

            File parentFile = targetFile.getParentFile();
            // downloadFile passes an absolute path, so a parent folder is always present.
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                throw new IOException("Could not create download target folder " + parentFile);
            }

            output = new FileOutputStream(targetFile);
            byte data[] = new byte[1024];
            int count;
            bytesReadSum = 0;
            // read returns -1 only at end of stream; each chunk of up to 1024 bytes is written as
            // read.
            while ((count = input.read(data, 0, 1024)) >= 0) {
                output.write(data, 0, count);
                bytesReadSum += count;
            }
            // An empty body is an error; the empty temp file is removed by the finally block in
            // downloadFile.
            if (bytesReadSum == 0) {
                throw new IOException("Something went wrong, we received an empty file from " + urlStr);
            }
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
        return bytesReadSum;
    }
}
