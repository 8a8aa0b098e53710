/*
 * Registry of data files built on BlAdapterCtrl with a given inactive handle cache size. The
 * constructor installs a CardView$1 list change listener and a DataFileRegistry$2 that toggles
 * file observation as handles activate.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.dataloader.AsyncTaskHandler;
import com.selravel.jwhelper.ui.main.BlAdapterCtrl;

public final class DataFileRegistry extends BlAdapterCtrl {
    /**
     * Off by default, so handle activation starts no file observation until this is set.
     */
    public boolean mFileChgObservationEnabled = false;
    public DataFileRegistry$LoaderListener loaderListener;
    public DataFileRegistry$ContentDescCreator mCreator;

    public DataFileRegistry(int bkWrSize, AsyncTaskHandler mSrcHandler) {
        super(1);
        setInactiveHandleCacheSize(bkWrSize);
        blListChangeListener = new CardView$1(this, 24, mSrcHandler);
        final DataFileRegistry$2 changeHandler = new DataFileRegistry$2(this, DataFileRegistry$2.FILETARGET_DATAFILEREGISTRY);
        addHandleActivationListener(changeHandler);
    }
}
