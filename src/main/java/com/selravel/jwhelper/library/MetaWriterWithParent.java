/*
 * Serves as the base for metadata lists that belong to one parent ident. The locale is not stored;
 * it is read from the parent each time, and subclasses' file paths use it. createKey makes
 * identifiers that keep the locale passed in rather than the parent's.
 */
package com.selravel.jwhelper.library;

import java.util.Locale;

public abstract class MetaWriterWithParent extends MetaDataList<IdentTools.LibraryRootItemIdent> implements LibraryInfoCache.ParentIdentHolder {

    /**
     * Public and not final; reassigning it changes getLocale, getParentIdent and the file paths
     * that subclasses build from it.
     */
    public IdentTools.LibraryRootItemIdent mParentIdent;

    public MetaWriterWithParent(IdentTools.LibraryRootItemIdent parentIdent) {
        mParentIdent = parentIdent;
    }

    @Override
    public Locale getLocale() {
        return mParentIdent.getLocale();
    }

    @Override
    public IdentTools.LibraryRootItemIdent createKey(final String intName, final Locale locale) {
        return new IdentTools.LibraryRootItemIdent() {
            @Override
            public String getIntName() {
                return intName;
            }

            @Override
            public Locale getLocale() {
                return locale;
            }
        };
    }

    @Override
    public IdentTools.LibraryRootItemIdent getParentIdent() {
        return mParentIdent;
    }
}
