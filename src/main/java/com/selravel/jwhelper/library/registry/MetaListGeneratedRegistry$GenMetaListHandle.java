/*
 * Builds one meta list in the constructor, choosing its type by the class of the item identity,
 * and then returns that same list from both getters. No loading or request happens after
 * construction.
 */
package com.selravel.jwhelper.library.registry;

import androidx.annotation.NonNull;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.library.ident.BookIdentBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BookPubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaInfoListBibleChapter;
import com.selravel.jwhelper.library.meta.MetaListBibleBooks;
import com.selravel.jwhelper.library.meta.MetaListHandle;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.ui.main.ContMainView$3;

/**
 * Meta list handle built directly for the given lib item
 */
public final class MetaListGeneratedRegistry$GenMetaListHandle implements MetaListHandle {
    final public MetaInfoList mMetaList;
    /**
     * Pulls the list's source object out of the registry's fields and casts it to the type that
     * each list constructor takes.
     */
    public MetaListGeneratedRegistry$GenMetaListHandle(@NonNull MenuHostHelper registry, @NonNull LibraryItemIdent identKey) {
        MetaInfoList metaList;
        // Book publication keys get a chapter list, and Bible book identities get a book list.
        if (identKey instanceof IdentFactoryBible$BookPubIdentKeyImpl) {
            metaList = new MetaInfoListBibleChapter((IdentFactoryBible$BookPubIdentKeyImpl) identKey, (ContMainView$3) registry.mMenuProviders);
        } else if (identKey instanceof BookIdentBible) {
            metaList = new MetaListBibleBooks((BookIdentBible) identKey, (SearchLocaleRes) registry.mProviderToLifecycleContainers);
        } else {
            // Any other identity type fails at once, so no handle is created for it.
            throw new UnsupportedOperationException("Not implemented for " + identKey);
        }
        mMetaList = metaList;
    }

    @NonNull
    @Override
    public MetaInfoList getMetaList() {
        return mMetaList;
    }

    /**
     * The request flag is ignored because the list already exists in memory.
     */
    @Override
    public MetaInfoList getMetaList(boolean requestContent) {
        return mMetaList;
    }
}
