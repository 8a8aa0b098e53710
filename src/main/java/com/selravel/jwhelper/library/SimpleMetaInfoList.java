/*
 * Gives read access, by position, to keys and their MetaInfo values.
 */
package com.selravel.jwhelper.library;

public interface SimpleMetaInfoList {
    Object keyAt(int index);

    int size();

    MetaInfo valueAt_2(int index);
}
