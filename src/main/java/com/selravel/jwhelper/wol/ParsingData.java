/*
 * Parsing container with an optional int-keyed content map; getContent returns null while no map
 * is set, and otherwise the map's value.
 */
package com.selravel.jwhelper.wol;

import android.util.SparseArray;

import com.selravel.jwhelper.htmlparser.ParsingContainer;

// holds temporary parsing data
public class ParsingData extends ParsingContainer {
    public ContentContainer mContent;

    public Object getContent(int key) {
        if (mContent == null) {
            return null;
        }
        return mContent.get(key);
    }

    public static class ContentContainer extends SparseArray<Object> {
    }
}
