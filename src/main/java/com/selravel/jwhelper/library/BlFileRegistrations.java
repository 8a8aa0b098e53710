package com.selravel.jwhelper.library;

import androidx.emoji2.text.MetadataRepo;

public final class BlFileRegistrations extends MetadataRepo {

    /**
     * The type is handed unchanged to the MetadataRepo constructor.
     */
    public BlFileRegistrations(int type) {
        super(type);
    }
}
