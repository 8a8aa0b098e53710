/*
 * Chapter ident that combines a chapter key, a parent ident and a printable name.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.ChpKeyIdent;

public interface ChpIdentByKeyWithParent extends ChpKeyIdent, LibraryInfoCache$ParentIdentHolder {

    String getPrintableName();
}
