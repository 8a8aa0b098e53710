/*
 * Meta consumer for one library item. It forwards meta changes to the registration's listener, but
 * only after registerConsumer clears its ignoreUpdates flag.
 */
package com.selravel.jwhelper.ui.tools;

import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.meta.ItemMetaConsumer;
import com.selravel.jwhelper.library.meta.MetaInfo;

public final class MetaRegVhBindingRegistration$MetaItemConsumer implements ItemMetaConsumer {

    public final MetaRegVhBindingRegistration registration;
    public final LibraryItemIdent bookIdent;
    public boolean ignoreUpdates;

    public MetaRegVhBindingRegistration$MetaItemConsumer(MetaRegVhBindingRegistration registration, LibraryItemIdent bookIdent) {
        this.registration = registration;
        this.ignoreUpdates = true;// updates are ignored until registration is done
        this.bookIdent = bookIdent;
    }

    @Override
    public final void onMetaChanged(Object item, MetaInfo infoNew) {
        LibraryItemIdent ident = (LibraryItemIdent) item;
        // Changes that arrive before the flag is cleared are dropped. The listener is read on each
        // change, so replacing it redirects later changes.
        if (!ignoreUpdates) {
            registration.listener.onMetaChanged(ident, infoNew);
        }
    }

    @Override
    public final String toString() {
        return MetaRegVhBindingRegistration$MetaItemConsumer.class.getSimpleName() + "{" + bookIdent + "}";
    }
}
