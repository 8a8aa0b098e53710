package com.selravel.jwhelper.ui.controls.search;

import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.meta.ItemMetaConsumer;
import com.selravel.jwhelper.library.meta.MetaInfo;

/**
 * Forwards every meta change to adapter as a change of the owning item; the owner object must be a
 * LibraryItemIdent.
 */
public final /* synthetic */ class SearchVhBindingRegistration$MetaChangeForwarder implements ItemMetaConsumer {
    public final /* synthetic */ SearchResultsAdapter adapter;

    public SearchVhBindingRegistration$MetaChangeForwarder(SearchResultsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override  // ItemMetaConsumer
    public final void onMetaChanged(Object og, MetaInfo mi) {
        adapter.notifyChg((LibraryItemIdent)og);
    }
}
