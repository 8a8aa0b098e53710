package com.selravel.jwhelper.library.registry;

import androidx.emoji2.text.MetadataRepo;

public final class BlFileRegistrations extends MetadataRepo {

    /**
     * initCapacity goes straight to the parent constructor.
     */
    public BlFileRegistrations(int initCapacity) {
        super(initCapacity);
    }
}
