/*
 * Waits for a content change on one tag, then unregisters itself from the owning data container
 * and hands the item's previous value to a completion callback, so each instance reports at most
 * one change.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.data.DataLoaderBase.ContentItemChangedNotification;
import com.selravel.jwhelper.library.LibraryInfoCache;

public class ContentSearchListener implements ContentItemChangedNotification {
    private final String searchedItemTag;
    private final DataContentXmlBase outer;
    private final LibraryInfoCache.OnCompleteListener onCompleteListener;

    public ContentSearchListener(DataContentXmlBase outer, String searchedItemTag, LibraryInfoCache.OnCompleteListener onCompleteListener) {
        this.outer = outer;
        this.searchedItemTag = searchedItemTag;
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public void onContentChanged(String tag, Object oldItem, Object item) {
        if (tag.equals(searchedItemTag)) {
            // Removal comes before the callback, so later changes to the same tag are no longer
            // delivered.
            outer.removeContentChangedNotification(this);
            // The callback receives the value before the change, not the new item.
            onCompleteListener.onComplete(oldItem);
        }
    }
}
