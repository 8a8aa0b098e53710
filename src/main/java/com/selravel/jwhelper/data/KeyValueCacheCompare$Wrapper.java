/*
 * Wraps a non-null key so that hash-based collections compare it through the owning
 * KeyValueCacheCompare. The owner supplies both the equality test and the hash code.
 */
package com.selravel.jwhelper.data;

import org.joda.time.LocalDate$ThrowHelper;

public final class KeyValueCacheCompare$Wrapper {
    public final Object mKey;
    public final KeyValueCacheCompare owner;

    public KeyValueCacheCompare$Wrapper(KeyValueCacheCompare owner, Object key) {
        this.owner = owner;
        if (key == null) {
            LocalDate$ThrowHelper.illegalState("Key must not be null");
            throw null;
        }
        this.mKey = key;
    }

    @Override
    public final boolean equals(Object obj) {
        // obj must be another wrapper or the cast throws; the other key is passed first, this key
        // second.
        return (this.owner.isEqual(((KeyValueCacheCompare$Wrapper) obj).mKey, this.mKey));
    }

    @Override
    public final int hashCode() {
        return this.owner.getKeyHashCode(this.mKey);
    }
}
