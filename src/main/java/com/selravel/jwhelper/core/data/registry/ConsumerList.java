package com.selravel.jwhelper.core.data.registry;

import java.util.ArrayList;

/**
 * class holds all objects that register to a item, a consumer list
 */
public final class ConsumerList {
    // holds all consumers for this item
    public final ArrayList mConsumer = new ArrayList();

    /**
     * Not included in toString; only the consumers are listed.
     */
    public final Object mHandle;

    public ConsumerList(Object handle) {
        mHandle = handle;
    }

    @Override
    public final String toString() {
        return "ConsumerList{" +
            "consumer=" + mConsumer +
            '}';
    }
}
