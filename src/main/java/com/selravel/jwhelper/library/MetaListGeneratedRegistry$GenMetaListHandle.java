/*
 * Chooses a generated meta list by the runtime type of the ident at construction. Both getters
 * return that same instance, so the blocking flag has no effect here.
 */
package com.selravel.jwhelper.library;

public final class MetaListGeneratedRegistry$GenMetaListHandle implements LibMetaInfos$MetaListHandle {
    public final Object mMetaList;

    public MetaListGeneratedRegistry$GenMetaListHandle(LibraryItemIdent pItemIdent) {
        // A book ident gives a chapter list, and a Bible ident gives a book list. Any other ident
        // type throws, so no handle is created for it.
        if (pItemIdent instanceof IdentFactoryBible$BookPubIdentKeyImpl) {
            mMetaList = new MetaInfoListBibleChapter((IdentFactoryBible$BookPubIdentKeyImpl) pItemIdent);
        } else if (pItemIdent instanceof BookIdentBible) {
            mMetaList =  new MetaListBibleBooks((BookIdentBible) pItemIdent);
        } else {
            throw new IllegalStateException("Not implemented for " + pItemIdent);
        }
    }

    @Override
    public MetaInfoList getMetaList() {
        return (MetaInfoList) mMetaList;
    }

    /**
     * pBlocking is ignored, and the list is returned directly.
     */
    @Override
    public MetaInfoList getMetaList(boolean pBlocking) {
        return (MetaInfoList) mMetaList;
    }
}
