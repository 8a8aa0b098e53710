/*
 * Category meta list whose key type and XML root tag depend on classId, overriding the hooks that
 * MetaInfoListLoaded uses when adding entries and building its reader.
 */
package com.selravel.jwhelper.library.meta;

import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.ident.IdentFactory$PubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.PublicationParentKey;

import java.util.Locale;

/**
 * A meta list of a library category, loaded from xml.<br>
 * classId 0 lists books, any other value lists publications.
 */
public final class MetaInfoListCategory extends MetaInfoListLoaded {
    public final byte classId;

    public MetaInfoListCategory(LibraryRootItemIdent parent, byte classId) {
        super(parent);
        this.classId = classId;
    }

    @Override
    public final LibraryItemIdent createIdentKey(String key, Locale locale) {
        switch (classId) {
            case 0:
                return new IdentFactory$BookIdentKeyImp(key, locale);
            default:
                // Publication keys get this list's parent as their parent, which must then be a
                // PublicationParentKey or the cast fails.
                PublicationParentKey parentKey = (PublicationParentKey) mParentIdent;
                IdentFactory$PubIdentKeyImpl pubKey = new IdentFactory$PubIdentKeyImpl(key, locale);
                pubKey.parent = parentKey;
                return pubKey;
        }
    }
    @Override
    public final String getPrimeItemTag() {
        // Kept in step with createIdentKey: 0 maps to book keys and BookMetaList, every other
        // value to publication keys and PublicationMetaList.
        switch (classId) {
            case 0:
                return "BookMetaList";
            default:
                return "PublicationMetaList";
        }
    }
}
