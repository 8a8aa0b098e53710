package com.selravel.jwhelper.data;

import com.selravel.jwhelper.merged.MetadataRepo;

/**
 * Consumer registered at the DataFileRegistry for one file of a content registry.
 */
public final class FileContentRegistry$FileConsumerImpl {
    /**
     * owner and intKey identify the registry and key notified when the file changes.
     */
    public final MetadataRepo owner;
    public final Object intKey;

    public FileContentRegistry$FileConsumerImpl(MetadataRepo reg, Object id) {
        owner = reg;
        intKey = id;
    }
}
