/*
 * Metadata repository whose constructor only passes the type value on to its parent.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.merged.MetadataRepo;

public final class BlFileRegistrations extends MetadataRepo {

    public BlFileRegistrations(int type) {
        super(type);
    }
}
