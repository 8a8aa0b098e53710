/*
 * Listens for chapter text changes on behalf of a LinkedChpDataConnector: every text change makes
 * the owner run update(), and metadata changes are ignored.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.registry.ChpTxtConsumer;

public final class LinkedChpDataConnector$ChpTxtChangeListener implements ChpTxtConsumer {

    /**
     * 0: consumer of the original chapter, 1: consumer of the secondary chapter
     */
    public final int consumerType;
    public final LinkedChpDataConnector owner;
    public LinkedChpDataConnector$ChpTxtChangeListener(LinkedChpDataConnector owner, int consumerType) {
        this.consumerType = consumerType;
        this.owner = owner;
    }

    @Override
    public void onChpTxtChanged(ChapterTextContainer chapter) {
        // consumerType is not read here, so listeners for the original and for the secondary
        // chapter both trigger the same full update.
        owner.update();
    }

    @Override
    public void onChpMetaChanged(ChapterMeta meta) {

    }

}
