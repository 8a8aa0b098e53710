/*
 * Gives access to the meta entry of one library item.
 */
package com.selravel.jwhelper.library;

public interface MetaListRegistry$ItemMetaHandle {
    MetaInfo getMeta();
}
