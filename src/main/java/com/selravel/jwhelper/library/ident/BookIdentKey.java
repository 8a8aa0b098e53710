/*
 * Combines the publication-parent key and parent-ident holder contracts, adding nothing.
 */
package com.selravel.jwhelper.library.ident;

public interface BookIdentKey extends PublicationParentKey, ParentIdentHolder {

}
