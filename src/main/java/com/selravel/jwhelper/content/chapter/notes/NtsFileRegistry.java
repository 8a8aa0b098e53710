/*
 * Registry for chapter notes files, built on MetadataRepo with the given cache size. Its
 * constructor connects a DataFileRegistry to NtsFileRegistry$1 callbacks for handle creation and
 * loader setup, and also sets a list-change listener on the inherited adapter field.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.merged.AppCompatDrawableManager$1;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.content.booklink.blkey.BlKeyFactory;
import com.selravel.jwhelper.data.DataFileRegistry;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.ui.main.BlAdapterCtrl;

public final class NtsFileRegistry extends MetadataRepo {
    /**
     * Not set in the constructor, so each new handle takes whatever value this field holds when
     * the handle is created.
     */
    public CardView$1 decodeHelper;
    public Transition$1 mNtsFileToSaveCb;
    public AppCompatDrawableManager$1 ntsSaver;
    public final StorageInfoFactory mStorage;
    public final BlKeyFactory blKeyFactory;

    public NtsFileRegistry(StorageInfoFactory storage, BlKeyFactory blKeyFactory, DataFileRegistry bloadExec, int cacheSize) {
        super(cacheSize);
        mStorage = storage;
        this.blKeyFactory = blKeyFactory;
        // Three separate callback instances are created, one for each role, and each is bound to
        // this registry.
        bloadExec.mCreator = new NtsFileRegistry$1(this);
        bloadExec.loaderListener = new NtsFileRegistry$1(this);
        // The callbacks are set on bloadExec before it is handed to setFileRegistry.
        setFileRegistry(bloadExec);
        ((BlAdapterCtrl)mEmojiCharArray).blListChangeListener = new NtsFileRegistry$1(this);
    }
}
