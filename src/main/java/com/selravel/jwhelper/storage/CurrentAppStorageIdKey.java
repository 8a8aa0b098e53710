package com.selravel.jwhelper.storage;

/**
 * Only class to identify current app storage instance globally
 */
public final class CurrentAppStorageIdKey {

    @Override
    public final int hashCode() {
        // Constant, so every instance falls into the same cache bucket.
        return 406735927;
    }
}
