/*
 * Holds a fixed internal name. Its locale is read from the owning writer at each call, so it
 * follows any change to that writer's parent ident.
 */
package com.selravel.jwhelper.library;

import java.util.Locale;

public class MetaWriterWithParent$1 implements IdentTools.LibraryRootItemIdent {
    public final MetaWriterWithParent parent;
    public final String intName;

    public MetaWriterWithParent$1(MetaWriterWithParent parent, String intName) {
        this.parent = parent;
        this.intName = intName;
    }

    @Override
    public String getIntName() {
        return intName;
    }

    @Override
    public Locale getLocale() {
        return parent.getLocale();
    }
}
