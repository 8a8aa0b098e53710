package com.selravel.jwhelper.content.chapter;

import android.os.Handler;
import android.os.Looper;

import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.registry.ChpTxtConsumer;

public final class LinkedChpDataConnectorTxtConsumer implements ChpTxtConsumer {
    public final LinkedChpDataConnector owner;
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    public LinkedChpDataConnectorTxtConsumer(LinkedChpDataConnector linkedChpDataConnector) {
        super();
        owner = linkedChpDataConnector;
    }

    @Override
    public void onChpTxtChanged(ChapterTextContainer chpTxt) {
        // Posted to the main looper, as the main column's sort result is (loads are told on a
        // loader thread); a connector unregistered meanwhile is left alone.
        mHandler.post(() -> {
            if (owner.observer != null) {
                owner.update();
            }
        });
    }

    @Override
    public void onChpMetaChanged(ChapterMeta meta) {
    }
}
