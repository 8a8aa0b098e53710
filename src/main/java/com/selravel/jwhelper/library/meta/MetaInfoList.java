/*
 * A read-only indexed view that pairs each key with its meta info by position.
 */
package com.selravel.jwhelper.library.meta;

public interface MetaInfoList {

    public int size();
    public Object keyAt(int pos);
    public MetaInfo valueAt(int pos);
}
