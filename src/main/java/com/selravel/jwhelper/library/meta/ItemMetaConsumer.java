/*
 * Listener told, along with the sending object, when an item's meta info changes.
 */
package com.selravel.jwhelper.library.meta;

import com.selravel.jwhelper.library.ChpPrimeContentConsumer;

public interface ItemMetaConsumer extends ChpPrimeContentConsumer {
    public void onMetaChanged(Object source, MetaInfo meta);
}
