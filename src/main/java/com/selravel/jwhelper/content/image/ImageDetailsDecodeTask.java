/*
 * Sorts a container's image entries by whether the file exists locally and by aspect ratio.
 * Entries go into lists for all images, landscape, portrait, and missing-but-downloadable. run
 * does all the work on the calling thread and returns an already completed future holding this
 * task, so callers read the four lists from the result.
 */
package com.selravel.jwhelper.content.image;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.library.container.ContImageInfo;
import com.selravel.jwhelper.library.container.ImageDataContainer;
import com.selravel.jwhelper.library.content.ImageList;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class ImageDetailsDecodeTask implements AsyncTask {
    public final ImageList allImages;
    public final ImageList portraitImages;
    public final ImageList landscapeImages;
    public final ImageList missingImages;

    public final String mediaBasePath;
    public final ImageDataContainer mImageList;

    public ImageDetailsDecodeTask(ImageDataContainer mImageList, String mediaBasePath) {
        this.mImageList = mImageList;
        this.mediaBasePath = mediaBasePath;

        allImages = new ImageList(mediaBasePath);
        landscapeImages = new ImageList(mediaBasePath);
        portraitImages = new ImageList(mediaBasePath);
        missingImages = new ImageList(mediaBasePath);
    }

    @Override
    public CompletableFuture run(BlDecodeTarget decodeTarget) {
        // Iterates by index through mInnerList, relying on the container's size() matching that
        // inner list.
        for (int i = 0; i < mImageList.size(); i++) {
            ContImageInfo image = (ContImageInfo) mImageList.mInnerList.valueAt(i);
            File file = new File(mediaBasePath, image.mImageFileName);
            if (file.exists()) {
                String filePath = file.getAbsolutePath();
                // Stays 1 when SVG parsing fails, so an unreadable SVG is classed as portrait.
                float imageRatio = 1;

                // The suffix check is case-sensitive. A path ending in "SVG" therefore takes the
                // bitmap branch instead.
                if (filePath.endsWith("svg")) {
                    try {
                        SVG svg = SVG.getFromInputStream(new FileInputStream(new File(filePath)));
                        imageRatio = svg.getDocumentAspectRatio();
                    } catch (SVGParseException | FileNotFoundException e) {
                        Debug.printException(e);
                    }
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only decoding fills outWidth and outHeight without allocating pixels,
                    // which keeps the scan cheap for large images.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    // If decoding fails, Android sets both sizes to -1, giving a ratio of 1 and so
                    // portrait. A 1600x900 image gives about 1.78.
                    imageRatio = (float) options.outWidth / (float) options.outHeight;
                }
                // Ratios above 1.3 count as landscape. A 4:3 image (1.33) is landscape, while
                // 1200x1000 (1.2) is portrait.
                if (imageRatio > 1.3f) {
                    landscapeImages.add(image);
                } else {
                    portraitImages.add(image);
                }
            } else {
                // Only entries with a URL can be fetched later, so only those are queued in
                // missingImages. Entries without a URL are just logged.
                if (image.mUrl != null) {
                    Log.i("ImageDetailsDecodeTask", "Image not in local cache " + file);
                    missingImages.add(image);
                } else {
                    Log.e("ImageDetailsDecodeTask", "Some images are not in local cache and we don't know there url. Please reload publication.");
                }
            }
            // Every entry reaches allImages, whether it exists locally, is missing, or has no URL.
            allImages.add(image);
        }
        Objects.toString(landscapeImages);
        Objects.toString(portraitImages);
        // The future is already complete, so anything chained on it runs right away with the
        // filled lists.
        return CompletableFuture.completedFuture(this);
    }
}
