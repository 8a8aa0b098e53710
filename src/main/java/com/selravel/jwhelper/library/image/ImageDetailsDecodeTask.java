/*
 * Classifies each entry of an image container by checking its file under the media base path.
 * Existing files are split by aspect ratio into landscape and portrait lists, absent ones with a
 * URL go to the missing list, and every entry also lands in allImages. The work runs synchronously
 * inside runTask, which returns an already completed future holding this task, so callers read the
 * four lists from the result.
 */
package com.selravel.jwhelper.library.image;

import android.util.Log;

import com.selravel.jwhelper.core.tools.ImageTools$ImageException;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.container.ContImageInfo;
import com.selravel.jwhelper.library.container.ImageDataContainer;
import com.selravel.jwhelper.library.content.ImageList;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.StubCreator;

/**
 * Gets information about image ratio,
 * sorts the images into separate {@link ImageList}s
 * for landscape images
 * portrait images
 * images missing in the local cache
 */
public final class ImageDetailsDecodeTask implements AsyncTask {
    public final ImageDataContainer mImageList;
    public final String mediaBasePath;

    public final ImageList allImages;
    public final ImageList landscapeImages;
    public final ImageList portraitImages;
    public final ImageList missingImages;

    public ImageDetailsDecodeTask(ImageDataContainer images, String mediaBasePath) {
        this.mImageList = images;
        this.mediaBasePath = mediaBasePath;
        // All four lists share the media base path of the scanned files.
        allImages = new ImageList(mediaBasePath);
        landscapeImages = new ImageList(mediaBasePath);
        portraitImages = new ImageList(mediaBasePath);
        missingImages = new ImageList(mediaBasePath);
    }

    @Override
    public final CompletableFuture runTask(BlDecodeTarget target) {
        for (int i = 0; i < mImageList.size(); i++) {
            ContImageInfo imageInfo = (ContImageInfo) mImageList.mInnerList.valueAt(i);
            File imgFile = new File(mediaBasePath, imageInfo.mImageFileName);
            if (imgFile.exists()) {
                float imageRatio;
                try {
                    imageRatio = StubCreator.getImageRatio(imgFile.getAbsolutePath());
                } catch (ImageTools$ImageException e) {
                    Log.e("ImageDetailsDecodeTask", "Failed to detect image ration for "+imageInfo, e);
                    // A ratio that can't be read falls back to 1, so the image is counted as
                    // portrait.
                    imageRatio = 1;
                }
                // Strictly greater than 1.3: a ratio of exactly 1.3 is portrait, 1.31 is
                // landscape.
                if (imageRatio > 1.3f) {
                    landscapeImages.add(imageInfo);
                } else {
                    portraitImages.add(imageInfo);
                }
            } else {
                if (imageInfo.mUrl != null) {
                    Log.i("ImageDetailsDecodeTask", "Image not in local cache "+imgFile);
                    missingImages.add(imageInfo);
                } else {
                    // An absent file without a URL is only logged: it stays out of missingImages
                    // but is still added to allImages below.
                    Log.e("ImageDetailsDecodeTask", "Some images are not in local cache and we don't know there url. Please reload publication.");
                }
            }
            allImages.add(imageInfo);
        }
        Objects.toString(landscapeImages); // debug
        Objects.toString(portraitImages); // debug
        return CompletableFuture.completedFuture(this);
    }

}
