package com.selravel.jwhelper.library;

import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.meta.ItemMetaConsumer;
import com.selravel.jwhelper.library.meta.MetaInfo;

/**
 * Updates the publication ident of the helper once the chapter meta arrives, then unregisters itself.
 */
public final class PubIdentHelper$PubIdentUpdater implements ItemMetaConsumer {
    public final PubMetaListHelper helper;

    public PubIdentHelper$PubIdentUpdater(PubMetaListHelper helper) {
        this.helper = helper;
    }

    /**
     * One-shot: after the first meta update it unregisters itself from the chapter's item meta.
     */
    @Override
    public void onMetaChanged(Object ident, MetaInfo metaInfo) {
        // A null meta is ignored by updatePubIdent, but unregistering still happens.
        helper.updatePubIdent((ChapterMeta) metaInfo);
        helper.mLib.unregisterItemMeta(helper.mChpIdent, this);
    }
}
