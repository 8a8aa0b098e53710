/*
 * Holds one BookLink under its BlKey, together with its parent key, owner token, nesting level
 * (starting at 0) and pinned flag. Equality and hash code look only at mBlKey.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.booklink.BookLink;

public final class OrderedBlItemList$SourceItem {
    /**
     * This field is not final, and hashCode depends on it. Changing it while the item sits in a
     * hash-based collection changes the item's hash.
     */
    public BlKey mBlKey;
    public final BookLink mBl;
    public BlKey parentBlKey;
    public BlOwnerToken ownerToken;


    public int mLevel = 0;

    public boolean isPinned = false;

    public OrderedBlItemList$SourceItem(
            BlKey blKey, BookLink bl) {
        mBlKey = blKey;
        mBl = bl;
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj instanceof OrderedBlItemList$SourceItem) {
            final OrderedBlItemList$SourceItem other = (OrderedBlItemList$SourceItem)obj;
            // Items with the same key are equal even if their level, parent, owner or pinned flag
            // differ.
            return mBlKey.equals(other.mBlKey);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return mBlKey.hashCode();
    }

    @Override
    public final String toString() {
        return OrderedBlItemList$SourceItem.class.getSimpleName()+"("+mBlKey+" own:"+ownerToken+",level:"+mLevel+")";
    }
}
