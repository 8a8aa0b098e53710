/*
 * Keeps a StorageProjects and a kind, then installs a ContMainView$3 handle creator and a cleanup
 * listener for handle activation.
 */
package com.selravel.jwhelper.library.search;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.notes.registry.NtsConsumerRegistration$HandleCleanupListener;
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.ui.main.ContMainView$3;

/**
 * This class is responsible for registering index consumers at the storage
 */
public final class IndexConsumerRegistry extends ConsumerRegistration {
    public final int kind;
    public final StorageProjects mStorage;

    public IndexConsumerRegistry(StorageProjects storage, int kind) {
        // The superclass always receives 0 here, whatever kind is passed.
        super(0);
        this.kind = kind;

        mStorage = storage;
        // Assigned after both fields, since the creator receives this and may read them.
        mHandleCreator = new ContMainView$3(this, 1);
        addHandleActivationListener(new NtsConsumerRegistration$HandleCleanupListener(1));
    }
}
