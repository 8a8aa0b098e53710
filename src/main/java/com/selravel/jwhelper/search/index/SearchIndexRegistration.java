/*
 * Consumer registration for search indexes. It keeps a class id and the StorageProjects instance,
 * installs an LruHashMap as its handle creator and adds a cleanup listener for handle activation.
 * ChpContentIndexTask reaches it through the index registry to unregister its manager for a
 * locale.
 */
package com.selravel.jwhelper.search.index;

import com.selravel.jwhelper.merged.LruHashMap;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.notes.registry.NtsConsumerRegistration$HandleCleanupListener;
import com.selravel.jwhelper.projects.StorageProjects;

public final class SearchIndexRegistration extends ConsumerRegistration {
    public final byte classId;
    public final StorageProjects mStorage;

    public SearchIndexRegistration(StorageProjects storageProjects, byte classId) {
        super((byte) 0);
        this.classId = classId;
        mStorage = storageProjects;
        // mHandleCreator is inherited from ConsumerRegistration and is replaced here by the
        // LruHashMap, which receives this registration.
        mHandleCreator = new LruHashMap(this, (byte) 27);
        addHandleActivationListener(new NtsConsumerRegistration$HandleCleanupListener((byte) 1));
    }
}
