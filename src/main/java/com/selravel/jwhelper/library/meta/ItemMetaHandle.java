/*
 * Gives access to the current meta info of one item.
 */
package com.selravel.jwhelper.library.meta;

public interface ItemMetaHandle {
    public MetaInfo getMeta();
}
