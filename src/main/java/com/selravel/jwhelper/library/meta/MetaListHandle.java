/*
 * Supplies the meta info list, with one overload that can ask to clear old UI values.
 */
package com.selravel.jwhelper.library.meta;

public interface MetaListHandle {
    public MetaInfoList getMetaList(boolean clearOldValuesUI);
    public MetaInfoList getMetaList();
}
