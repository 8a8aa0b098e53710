/*
 * Registry of index handles keyed by locale. It is built with an LruContainerCache of size 16 and
 * a kind-0 IndexConsumerRegistration$2 listener, so write handles are committed on activation
 * changes and every handle is closed when discarded.
 */
package com.selravel.jwhelper.search.searchIndex;

import com.selravel.jwhelper.data.LruContainerCache;
import com.selravel.jwhelper.storage.StorageDefault;
import com.selravel.jwhelper.ui.main.BlAdapterCtrl;

/**
 * Used by {@link IndexManager} for managing the index handles per locale
 */
public final class IndexManager$4 extends BlAdapterCtrl {
    /**
     * IndexManager passes 0 for the write registry and 1 for the search registry.
     */
    public final int kind;
    public final StorageDefault mStorage;

    public IndexManager$4(StorageDefault storage, int kind) {
        super(1);
        this.kind = kind;
        mStorage = storage;
        blListChangeListener = new LruContainerCache(this, 16);
        addHandleActivationListener(new IndexConsumerRegistration$2(0));
    }
}
