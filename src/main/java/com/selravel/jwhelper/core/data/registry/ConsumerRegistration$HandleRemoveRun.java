/*
 * Runnable that, when run, asks its ConsumerRegistration to deactivate the handle stored under its
 * key.
 */
package com.selravel.jwhelper.core.data.registry;

import java.util.Objects;

public final class ConsumerRegistration$HandleRemoveRun implements Runnable {

    public final ConsumerRegistration registry;
    public final Object mKey;

    public ConsumerRegistration$HandleRemoveRun(ConsumerRegistration registry, Object key) {
        this.registry = registry;
        mKey = key;
    }

    /**
     * Equality and hash use only mKey, so two runs for the same key count as equal even when they
     * hold different registries.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        final ConsumerRegistration$HandleRemoveRun that = (ConsumerRegistration$HandleRemoveRun) o;
        // A null mKey makes this call throw NullPointerException.
        return mKey.equals(that.mKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mKey);
    }

    @Override
    public void run() {
        registry.deactivateHandle(mKey);
    }

}
