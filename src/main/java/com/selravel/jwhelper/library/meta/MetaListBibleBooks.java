/*
 * Fixed list of 66 Bible books under one book ident. Keys and values are built on each call from
 * the position, with names looked up in the localized resources for the parent's locale.
 */
package com.selravel.jwhelper.library.meta;

import com.selravel.jwhelper.library.ident.BookIdentBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BookPubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.ParentIdentHolder;
import com.selravel.jwhelper.search.SearchLocaleRes;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * List of the 66 bible books, the names come from the localized resources.
 */
public final class MetaListBibleBooks implements MetaInfoList, ParentIdentHolder {
    public final BookIdentBible mKey;
    public final SearchLocaleRes localeRes;

    public MetaListBibleBooks(BookIdentBible fixedKeyIdent, SearchLocaleRes localeRes) {
        mKey = fixedKeyIdent;
        this.localeRes = localeRes;
    }

    @Override
    public final LibraryRootItemIdent getParentIdent() {
        return mKey;
    }

    @Override
    public final MetaInfo valueAt(int index) {
        Locale locale = mKey.parent.locale;
        MetaInfoText item = new MetaInfoText();
        // A new MetaInfoText is made per call, so changes to it are not kept in this list.
        item.mPrintName = localeRes.getFullBibleBookName(index, locale);
        return item;
    }

    @Override
    public final Object keyAt(int i) {
        Pattern pattern = IdentFactoryBible.PATTERN_BIBLE_KEY_BASE;
        // The key pairs this list's book ident with the zero-based position, valid from 0 to 65.
        return new IdentFactoryBible$BookPubIdentKeyImpl(mKey, i);
    }

    @Override
    public final int size() {
        return 66;
    }
}
