/*
 * Listens for meta list changes and passes on the entry for one item. On each change it searches
 * the list for the item's key. When the item is found, it calls the innermost wrapped consumer
 * with the ident and the entry. findMeta is also shared with the item handle for direct lookups.
 */
package com.selravel.jwhelper.library;

import androidx.appcompat.app.ActionBar;

import java.util.Objects;

public final class MetaListRegistry$ItemMetaRequestor extends ConsumerWrapper implements LibMetaInfos$MetaListConsumer {
    public final LibraryItemIdent mItemIdent;

    public MetaListRegistry$ItemMetaRequestor(LibraryItemIdent pItemIdent, LibMetaInfos$MetaItemConsumer pConsumer) {
        super(pConsumer);
        mItemIdent = pItemIdent;
    }

    @Override
    public void onMetaListChanged(MetaInfoList pList) {
        MetaInfo info = null;
        // A null list is treated as "not found".
        if (pList != null) {
            info = findMeta(pList, mItemIdent);
        }
        // Nothing is passed on when the item is missing, so consumers only see found entries.
        if (info != null) {
            MetaInfo finalMetaInfo = info;
            LibraryItemIdent itemIdent = mItemIdent;

            // unwrap to the innermost consumer
            Object mListener = this.mListener;
            // Follows the chain of wrappers to the innermost listener. That listener must be a
            // MetaItemConsumer, or the cast throws.
            while (mListener instanceof ConsumerWrapper) {
                mListener = ((ConsumerWrapper) mListener).mListener;
            }
            ((LibMetaInfos$MetaItemConsumer) mListener).onMetaChanged(itemIdent, finalMetaInfo);
        }
    }

    /**
     * Linear scan in which the first key equal to pItem wins. valueAt_2 is called only for the
     * match, which matters for generated lists that compute values.
     */
    public static MetaInfo findMeta(MetaInfoList pList, LibraryItemIdent pItem) {
        for (int i = 0; i < pList.size(); i++) {
            if (ActionBar.isLibraryIdentEqual((LibraryItemIdent) pList.keyAt(i), pItem)) {
                MetaInfo metaInfo = pList.valueAt_2(i);
                Objects.toString(pItem);
                Objects.toString(metaInfo);
                return metaInfo;
            }
        }
        Objects.toString(pItem);
        return null;
    }
}
