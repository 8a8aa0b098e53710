/*
 * Holds a metadata repo paired with a key; both fields are final and set once by the constructor.
 */
package com.selravel.jwhelper.core.data.registry;

import com.selravel.jwhelper.merged.MetadataRepo;

public final class FileContentRegistry$FileConsumerImpl {

    public final MetadataRepo repo;
    public final Object intKey;

    public FileContentRegistry$FileConsumerImpl(MetadataRepo metadataRepo, Object intKey) {
        this.repo = metadataRepo;
        this.intKey = intKey;
    }
}
