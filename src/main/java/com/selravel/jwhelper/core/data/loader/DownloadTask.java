/*
 * Downloads a URL into a file by way of a temporary file named after the target path plus ".tmp".
 * saveFile streams the body into that file, and downloadFile then replaces the target by renaming
 * it. runTask returns a future completed with the target file, or completed exceptionally with the
 * IOException. equals compares both URL and file while hashCode uses only the URL, which still
 * agrees, since equal tasks share a URL.
 */
package com.selravel.jwhelper.core.data.loader;

import android.util.Log;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public class DownloadTask implements AsyncTask, DescribingTask {
    public final String mUrl;
    public final File mTargetFile;

    public DownloadTask(final File targetFile, final String url) {
        mUrl = url;
        mTargetFile = targetFile;
    }

    /**
     * The finally block deletes the temp file on every failure path; after a successful rename, it
     * no longer exists under that name.
     */
    public static void downloadFile(final File targetFile, final String url) throws IOException {
        final File tmpFile = new File(targetFile.getAbsolutePath() + ".tmp");
        try {
            final int totalBytes = saveFile(tmpFile, url);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            if (tmpFile.exists()) {
                if (tmpFile.renameTo(targetFile)) {
                    // Sizes above 10000 bytes are shown in KB by integer division, for example
                    // 20480 gives "20 KB)", while 9000 gives "9000 B)".
                    Log.i("DownloadTask", "Successfully downloaded " + targetFile + " (" + ((totalBytes > 10000) ? totalBytes / 1024 + " KB)" : totalBytes + " B)" ));
                } else {
                    throw new IOException("Could not rename temp file to target file " + targetFile);
                }
            } else {
                throw new IOException("File download failed " + tmpFile);
            }
        } finally {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }

    /**
     * Copies the stream in 1024-byte chunks and returns the byte count; a body of zero bytes
     * counts as failure, and both streams are closed in finally.
     */
    public static int saveFile(final File saveTo, final String url) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new URL(url).openStream();
            saveTo.getAbsolutePath();
            final File parentFolder = saveTo.getParentFile();
            // parallel downloads into a new folder: mkdirs is false for all but the one that made it
            if (parentFolder.mkdirs() || parentFolder.isDirectory()) {
                output = new FileOutputStream(saveTo);
                int totalBytes = 0;
                final byte[] buffer = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream; a read of 0 bytes just continues the loop.
                while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
                    output.write(buffer, 0, bytesRead);
                    totalBytes += bytesRead;
                }
                if (totalBytes == 0) {
                    throw new IOException("Something went wrong, we received an empty file from " + url);
                }
                return totalBytes;
            } else {
                throw new IOException("Could not create download target folder " + parentFolder);
            }
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    @Override
    public final TaskDesc describeTask() {
        return new StringResProgressInfo(R.string.label_downloading, mTargetFile.getName());
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof DownloadTask) {
            return mUrl.equals(((DownloadTask) o).mUrl) && mTargetFile.equals(((DownloadTask) o).mTargetFile);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(mUrl);
    }

    @Override
    public final CompletableFuture runTask(final BlDecodeTarget targetCallback) {
        // The callback argument is unused; only the IOException from downloadFile is caught.
        try {
            final File targetFile = mTargetFile;
            downloadFile(mTargetFile, mUrl);
            return CompletableFuture.completedFuture(targetFile);
        } catch (IOException e) {
            CompletableFuture result = new CompletableFuture();
            result.completeExceptionally(e);
            return result;
        }
    }
}
