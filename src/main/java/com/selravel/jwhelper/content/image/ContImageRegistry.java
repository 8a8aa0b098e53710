/*
 * Registry of image list handles, built on a MetadataRepo created with 5. It keeps the storage and
 * worker for later use, and download permission starts off. The constructor replaces the inherited
 * mTypeface. It then attaches a new MenuHostHelper, built from this registry, the storage and the
 * worker, as the list-change listener of the inherited controller.
 */
package com.selravel.jwhelper.content.image;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.storage.StorageChpContent;
import com.selravel.jwhelper.storage.StorageDefault;
import com.selravel.jwhelper.ui.main.BlAdapterCtrl;

/**
 * Registry of currently used image list handles
 */
public final class ContImageRegistry extends MetadataRepo {
    public final AsyncTaskHandler worker;
    public final StorageChpContent storage;
    public boolean isDownloadAllowed = false;

    public ContImageRegistry(StorageDefault storage, AsyncTaskHandler worker) {
        super(5);
        this.worker = worker;
        this.storage = storage;
        mTypeface = new Transition$1(27);
        // The next line casts the inherited mEmojiCharArray to BlAdapterCtrl. This only works if
        // the superclass constructor set that field to such a controller; otherwise it throws
        // ClassCastException.
        MenuHostHelper helper = new MenuHostHelper(this,storage,worker,11);
        ((BlAdapterCtrl) mEmojiCharArray).blListChangeListener = helper;
    }


}
