/*
 * Looks up one item's meta entry in the list returned by its list handle, searching again on each
 * call.
 */
package com.selravel.jwhelper.library;

public final class MetaListRegistry$ItemMetaHandleImpl implements MetaListRegistry$ItemMetaHandle {
    public final LibraryItemIdent mItemIdent;
    /**
     * Must be assigned before getMeta is called, because it is dereferenced without a check.
     */
    public LibMetaInfos$MetaListHandle mListHandle;
    public MetaListRegistry$ItemMetaRequestor registeredListConsumer;

    public MetaListRegistry$ItemMetaHandleImpl(LibraryItemIdent pItemIdent) {
        mItemIdent = pItemIdent;
    }

    @Override
    public MetaInfo getMeta() {
        MetaInfoList metaList = mListHandle.getMetaList();
        // A null list gives null, as does an item that is not found by findMeta.
        if (metaList != null) {
            return MetaListRegistry$ItemMetaRequestor.findMeta(metaList, mItemIdent);
        }
        return null;
    }
}
