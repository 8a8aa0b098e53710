/*
 * Image registry that passes its storage and async worker to the handle creator installed on its
 * inherited registration; downloads start disallowed.
 */
package com.selravel.jwhelper.library.image;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.ui.main.HlPreview;

public final class ContImageRegistry extends MetadataRepo {
    public final HlPreview storage;
    public final AsyncTaskHandler worker;
    public boolean isDownloadAllowed = false;

    public ContImageRegistry(HlPreview storage, AsyncTaskHandler asyncRunner) {
        super(5);
        worker = asyncRunner;
        this.storage = storage;
        // The handle creator is installed last, once worker and storage are assigned, so it is
        // built from the same objects this registry holds.
        mTypeface = new UpdateInfoParser((byte) 5);
        ((ConsumerRegistration) this.mEmojiCharArray).mHandleCreator = new MenuHostHelper(this, storage, asyncRunner, (byte) 16, false);
    }
}
