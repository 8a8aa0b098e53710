/*
 * Connects search result rows for chapters to the chapter text cache. A consumer is created for
 * each ChpKeyIdent and registered with, or unregistered from, the LibraryInfoCacheImpl held in
 * outer.mTypeface. The content handle that registration returns is the value kept for that row.
 */
package com.selravel.jwhelper.ui.controls.search;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandle;
import com.selravel.jwhelper.ui.tools.VhBindingRegistration;

public final class SearchVhBindingRegistration$ChpItemRegistration extends VhBindingRegistration {
    public final MetadataRepo outer;

    public SearchVhBindingRegistration$ChpItemRegistration(MetadataRepo outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final Object createConsumer(LibraryItemIdent contentIdent) {
        // Both the ident and the consumer must be chapter types, otherwise the casts throw
        // ClassCastException.
        return new SearchVhBindingRegistration$ChpItemConsumer(this.outer, (ChpKeyIdent) contentIdent);
    }

    @Override
    public final Object registerConsumer(LibraryItemIdent contentIdent, Object consumer) {
        ChpKeyIdent ident = (ChpKeyIdent) contentIdent;
        SearchVhBindingRegistration$ChpItemConsumer chpConsumer = (SearchVhBindingRegistration$ChpItemConsumer) consumer;
        // Registration returns the handle. getChpTxt and getMeta are called on it before
        // ignoreUpdates is cleared on the consumer.
        ChpPrimeContentHandle contentRequest = ((LibraryInfoCacheImpl) this.outer.mTypeface).registerChpTxtConsumer(ident, chpConsumer);
        contentRequest.getChpTxt();
        contentRequest.getMeta();
        chpConsumer.ignoreUpdates = false;
        return contentRequest;
    }

    @Override
    public final void unregisterConsumer(LibraryItemIdent libraryItemIdent, Object consumer) {
        ((LibraryInfoCacheImpl) this.outer.mTypeface).unregisterChpTxtConsumer((ChpKeyIdent) libraryItemIdent, (SearchVhBindingRegistration$ChpItemConsumer) consumer);
    }
}
