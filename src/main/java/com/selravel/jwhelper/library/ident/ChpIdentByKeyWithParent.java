/*
 * Merges the chapter key ident with the parent ident holder, declaring no members.
 */
package com.selravel.jwhelper.library.ident;

public interface ChpIdentByKeyWithParent extends ChpKeyIdent, ParentIdentHolder {

}
