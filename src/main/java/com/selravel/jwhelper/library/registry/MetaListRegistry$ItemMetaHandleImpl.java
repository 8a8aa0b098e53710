/*
 * Finds one item's metadata inside the list supplied by an assigned list handle.
 */
package com.selravel.jwhelper.library.registry;

import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.meta.ItemMetaHandle;
import com.selravel.jwhelper.library.meta.MetaInfo;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaListHandle;

public final class MetaListRegistry$ItemMetaHandleImpl implements ItemMetaHandle {
    final public LibraryItemIdent mItemIdent;
    public MetaListRegistry$ItemMetaRequestor registeredListConsumer;
    /**
     * The constructor leaves this unset, so it must be assigned before getMeta is called.
     */
    public MetaListHandle mListHandle;
    public MetaListRegistry$ItemMetaHandleImpl(LibraryItemIdent ident) {
        mItemIdent = ident;
    }

    @Override
    public MetaInfo getMeta() {
        // Uses the getter without a request flag; when no list comes back, the result is null
        // instead of a lookup.
        MetaInfoList metaList = mListHandle.getMetaList();
        if (metaList != null) {
            return MetaListRegistry$ItemMetaRequestor.findMeta(metaList, mItemIdent);
        }
        return null;
    }
}
