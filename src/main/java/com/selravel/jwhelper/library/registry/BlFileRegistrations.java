/*
 * Registration store for book-link files that only passes its initial capacity on to MetadataRepo.
 */
package com.selravel.jwhelper.library.registry;

import com.selravel.jwhelper.merged.MetadataRepo;

public final class BlFileRegistrations extends MetadataRepo {

    public BlFileRegistrations(int initCapacity) {
        super(initCapacity);
    }
}
