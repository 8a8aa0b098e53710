/*
 * A loaded meta list of year entries that sits under one book. Only MetaInfoYear values are added;
 * any other value goes to an illegal-state helper, and null is returned. Each entry's ident key is
 * built from the entry's locale name, the parent book's locale and the parent book ident itself.
 */
package com.selravel.jwhelper.library.meta;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.library.ident.IdentFactory$YearlistIdentKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.ParentIdentHolder;

import java.util.Locale;

public final class MetaInfoListYear extends MetaInfoListLoaded implements ParentIdentHolder {

    /**
     * @param containerRadicalActual parent book ident
     */
    public MetaInfoListYear(LibraryRootItemIdent containerRadicalActual) {
        super(containerRadicalActual);
    }

    @Override
    public LibraryItemIdent addEntry(String localeName, MetaInfo meta) {
        if (meta instanceof MetaInfoYear) {
            return super.addEntry(localeName, meta);
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(meta, "Only MetaInfoDate allowed, was ");
            return null;
        }
    }

    @Override
    public LibraryItemIdent createIdentKey(String localeName, Locale locale) {
        // The parent ident must be a BookIdentKey, or this cast throws ClassCastException.
        BookIdentKey parent = (BookIdentKey) mParentIdent;
        Locale parentLocale = parent.getLocale();
        // The locale argument is not used; the key takes its locale from the parent book.
        return new IdentFactory$YearlistIdentKeyImpl(localeName, parentLocale, parent);
    }

    @Override
    public String getPrimeItemTag() {
        return "YearMeta";
    }

    @Override
    public LibraryRootItemIdent getParentIdent() {
        return (BookIdentKey) mParentIdent;
    }
}
