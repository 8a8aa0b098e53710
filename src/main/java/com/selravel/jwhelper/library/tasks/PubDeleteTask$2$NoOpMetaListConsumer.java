/*
 * Implements MetaListConsumer with an empty callback, for places that need a listener but must
 * ignore meta list changes; classId is stored but not read here.
 */
package com.selravel.jwhelper.library.tasks;

import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaListConsumer;

public final class PubDeleteTask$2$NoOpMetaListConsumer implements MetaListConsumer {
    public final byte classId;

    public PubDeleteTask$2$NoOpMetaListConsumer(byte classId) {
        this.classId = classId;
    }

    @Override
    public final void onMetaListChanged(MetaInfoList metaInfo) {
        // none of the variants react to list changes
    }
}
