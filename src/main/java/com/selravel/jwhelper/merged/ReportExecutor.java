package com.selravel.jwhelper.merged;

import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$2;
import com.selravel.jwhelper.library.container.ImageDataContainer;
import com.selravel.jwhelper.library.image.ImageDetailsDecodeTask;

/**
 * The image groups of a chapter: context is the chapter ident, crashReportDataFactory the
 * chapter's image container, defaultExceptionHandler all images, processFinisher the landscape
 * and schedulerStarter the portrait images (ImageLists), reportingAdministrators the change
 * callback (CardView$1 image list callback). isEnabled is set once missing images were handed to
 * a download.
 */
public final class ReportExecutor {
    public final Object context;
    public final String mediaBasePath;
    public final AsyncTaskHandler asyncRunner;
    public Object crashReportDataFactory;
    public Object defaultExceptionHandler;
    public Object processFinisher;
    public Object schedulerStarter;
    public Object reportingAdministrators;
    public boolean isEnabled;

    public ReportExecutor(Object chpKey, String mediaBasePath, AsyncTaskHandler asyncRunner) {
        this.context = chpKey;
        this.mediaBasePath = mediaBasePath;
        this.asyncRunner = asyncRunner;
    }

    /**
     * Sorts the images of the container into the groups again, in the background; the groups and
     * their listeners are updated on the main thread when done.
     */
    public void update() {
        ImageDataContainer container = (ImageDataContainer) crashReportDataFactory;
        if (container == null) {
            return;
        }
        asyncRunner.addTask(new ImageDetailsDecodeTask(container, mediaBasePath))
                .thenOnMainThread(new LibraryInfoCacheImpl$2(this, (byte) 1));
    }
}
