package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.registry.ChpTxtConsumer;

public final class LinkedChpDataConnectorTxtConsumer implements ChpTxtConsumer {
    public final LinkedChpDataConnector owner;

    public LinkedChpDataConnectorTxtConsumer(LinkedChpDataConnector linkedChpDataConnector) {
        super();
        owner = linkedChpDataConnector;
    }

    @Override
    public void onChpTxtChanged(ChapterTextContainer chpTxt) {
        owner.update();
    }

    @Override
    public void onChpMetaChanged(ChapterMeta meta) {
    }
}
