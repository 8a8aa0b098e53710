/*
 * Presentation modes of the chapter paragraph list, with a factory that turns a mode into the
 * sorter used to order paragraphs.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.merged.AlertDialog$Builder;
import com.selravel.jwhelper.merged.LruHashMap;
import com.selravel.jwhelper.merged.MenuHostHelper;

import org.acra.util.UriUtils$ThrowHelper;
import com.selravel.jwhelper.merged.Util;

public enum ExpandableContent
{
    MODE_NONE,
    MODE_ALL,
    MODE_SINGLE_POS_ONLY,
    MODE_PREVIEW,
    COLLAPSE,

    ;

    /**
     * MODE_SINGLE_POS_ONLY builds a sorter from singlePosition and the data provider. MODE_ALL
     * wraps the default sorter. MODE_PREVIEW uses the default sorter with singlePosition as a
     * count. MODE_NONE and COLLAPSE reach the illegal-argument path, and null is returned after
     * it.
     */
    public static ParSorter createSorter(ExpandableContent presentationMode, Util defaultParSorter, MenuHostHelper parDataProvider, Integer singlePosition) {
        if (presentationMode == ExpandableContent.MODE_SINGLE_POS_ONLY) {
            return new AlertDialog$Builder(singlePosition.intValue(), parDataProvider, (byte) 1);
        }
        if (presentationMode == ExpandableContent.MODE_ALL) {
            return new LruHashMap(defaultParSorter, (byte) 22);
        }
        if (presentationMode == ExpandableContent.MODE_PREVIEW) {
            return new AlertDialog$Builder(defaultParSorter, singlePosition.intValue(), (byte) 2);
        }
        UriUtils$ThrowHelper.illegalArgument(presentationMode, "Not implemented for mode ");
        return null;
    }
}
