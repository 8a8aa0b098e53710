/*
 * Meta-list consumer that ignores every change notification; the deletion task registers it to
 * obtain a publication's meta list and unregisters it once the chapters are deleted.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaListConsumer;

public final class PubDeleteTask$1 implements MetaListConsumer {
    public final int classId;

    /**
     * PubDeleteTask constructs it with 0.
     */
    public PubDeleteTask$1(int i) {
        this.classId = i;
    }

    private final void onMetaListChangedNullConsumer(MetaInfoList metaInfoList) {
    }

    private final void onMetaListChangedPubDeleteTask(MetaInfoList metaInfoList) {
    }

    private final void onMetaListChangedSearch(MetaInfoList metaInfoList) {
    }

    private final void onMetaListChangedRegistry(MetaInfoList metaInfoList) {
    }

    @Override // com.selravel.jwhelper.library.meta.MetaListConsumer
    public final void onMetaListChanged(MetaInfoList metaInfoList) {
        // Changes are ignored
    }
}
