/*
 * Finds an image's file extension from the content type returned by a HEAD request. It then queues
 * a download of the image into mediaBasePath, named fileNameWithoutExtension plus that extension.
 * It returns the future of the queued download, so the caller can wait for the file.
 */
package com.selravel.jwhelper.wol;

import android.webkit.MimeTypeMap;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.core.data.loader.DownloadTask;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class WolImageLoader$ImageDownloadTask implements AsyncTask
{
    public final MenuHostHelper loader;
    public final String imageUrl;
    public final String mediaBasePath;
    public final String fileNameWithoutExtension;

    public WolImageLoader$ImageDownloadTask(MenuHostHelper loader, String imageUrl, String mediaBasePath, String fileNameWithoutExtension) {
        this.loader = loader;
        this.imageUrl = imageUrl;
        this.mediaBasePath = mediaBasePath;
        this.fileNameWithoutExtension = fileNameWithoutExtension;
    }

    /**
     * Determines the file type of the image and queues its download.
     * @return future of the download task
     * @throws IOException if anything fails
     */
    @Override
    public final CompletableFuture runTask(BlDecodeTarget target) throws IOException {
        String fileExt;
        // Starts as null so the finally block skips disconnecting if building or opening the URL
        // throws.
        HttpURLConnection connection = null;
        // get (extract) the file type
        try {
            connection = (HttpURLConnection) new URL(String.valueOf(ConfigUtils.toAbsWolUrl(imageUrl))).openConnection();
            // A HEAD request returns only headers, so the image body is not transferred just to
            // learn its type.
            connection.setRequestMethod("HEAD");
            // Under HTTP, an empty Accept-Encoding asks for no content coding.
            connection.setRequestProperty("Accept-Encoding", "");
            String mimeType = connection.getContentType();
            // The content type can be null and the mapping returns null for unknown types; both
            // cases end in the IOException below.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extension != null) {
                extension = extension.toLowerCase();
            } else {
                throw new IOException("Could not decode mime type for " + imageUrl);
            } // else
            // Normalizes the extension: "image/jpeg" maps to "jpeg" and is stored as "jpg", while
            // "image/png" stays "png".
            if (extension.equals("jpeg")) {
                fileExt = "jpg";
            } else {
                fileExt =  extension;
            }
        } finally {
            // Runs on both success and failure, so the connection is released even when the type
            // cannot be decoded.
            if (connection != null) {
                connection.disconnect();
            }
        }

        // For example, the name "img1" with type png gives the file "img1.png" under
        // mediaBasePath.
        File imageFile = new File(mediaBasePath, fileNameWithoutExtension + "." + fileExt);

        // The download is only queued here; completion or failure shows up through the returned
        // future.
        return ((AsyncTaskHandler) loader.mMenuProviders).addTask(new DownloadTask(
                imageFile,
                ConfigUtils.toAbsWolUrl(imageUrl)
        )).prevTaskFuture;
    }
}
