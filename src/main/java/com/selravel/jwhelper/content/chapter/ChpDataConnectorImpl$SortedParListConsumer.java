/*
 * Pairs a chapter key, handed to the MenuHostHelper base constructor, with an ExpandableContent
 * value kept in the public final field mode.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;

public final class ChpDataConnectorImpl$SortedParListConsumer extends MenuHostHelper {
    public final ExpandableContent mode;
    public ChpDataConnectorImpl$SortedParListConsumer(ChpKeyIdent mSortChpIdent, ExpandableContent mode) {
        super(mSortChpIdent);
        this.mode = mode;
    }
    
}
