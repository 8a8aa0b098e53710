/*
 * Downloads one image into mediaBasePath, naming the file from fileNameWithoutExtension plus an
 * extension taken from the server's content type. runTask first sends a HEAD request to read the
 * MIME type and maps that type to an extension with Android's MimeTypeMap. It then queues a
 * DownloadTask on the repo's AsyncTaskHandler and returns a future from the handler's result. The
 * HEAD step runs on the calling thread, and an unmappable type throws IOException before any
 * download is queued.
 */
package com.selravel.jwhelper.wol;

import android.webkit.MimeTypeMap;

import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.core.data.loader.DownloadTask;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.IOUtils;

public final class WolImageLoaderTask implements AsyncTask {
    public final String mediaBasePath;
    public final String imageUrl;
    public final String fileNameWithoutExtension;
    public final MetadataRepo repo;

    public WolImageLoaderTask(MetadataRepo metadataRepo, String imageUrl, String mediaBasePath, String fileNameWithoutExtension) {
        this.repo = metadataRepo;
        this.imageUrl = imageUrl;
        this.mediaBasePath = mediaBasePath;
        this.fileNameWithoutExtension = fileNameWithoutExtension;
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget target) throws IOException {
        String fileName = this.fileNameWithoutExtension;
        MetadataRepo metadataRepo = this.repo;
        ((Transition$1) metadataRepo.mTypeface).getClass();
        String url = this.imageUrl;
        String fileExt;
        HttpURLConnection urlConnection = null;
        try {
            // HEAD request only to learn the content type for the file extension
            urlConnection = (HttpURLConnection) new URL(IOUtils.toAbsWolUrl(url)).openConnection();
            urlConnection.setRequestMethod("HEAD");
            urlConnection.setRequestProperty("Accept-Encoding", "");
            String mimeType = urlConnection.getContentType();
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extension == null) {
                throw new IOException("Could not decode mime type for " + url);
            }
            extension = extension.toLowerCase();
            // Lowercased, with jpeg shortened; for example an extension 'JPEG' becomes 'jpg', so a
            // base name 'p1' is saved as 'p1.jpg'.
            if (extension.equals("jpeg")) {
                extension = "jpg";
            }
            fileExt = extension;
        } finally {
            // Disconnects in finally, so the connection is released on the exception path too.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        File saveFile = new File(mediaBasePath, fileName + "." + fileExt);
        AsyncTaskHandler taskHandler = (AsyncTaskHandler) metadataRepo.mRootNode;
        // Both the HEAD request and the download go to the same absolute URL built by
        // IOUtils.toAbsWolUrl.
        DownloadTask task = new DownloadTask(saveFile, IOUtils.toAbsWolUrl(url));
        // runTask does not wait for the download; the caller gets a future from the object that
        // addTask returns.
        return taskHandler.addTask(task)
                .prevTaskFuture;
    }
}
