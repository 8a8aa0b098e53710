package com.selravel.jwhelper.core.data.loader;

import com.selravel.jwhelper.core.data.UnimplementedTagException;

import com.selravel.jwhelper.merged.ObservableProperty;

public interface ItemLoadListener {
    // triggered if item load state changes to success or error
    void onItemComplete(String itemTag, Object item);

    // published loading has finished
    void onPublishComplete(ItemStatesImpl itemStates, Exception error);

    /**
     * May throw UnimplementedTagException, so every caller must handle it.
     */
    void onItemLoadComplete(ItemStatesImpl itemStates, DataLoadingTask loadingTask, ObservableProperty writeProperty) throws UnimplementedTagException;
}
