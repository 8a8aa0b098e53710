/*
 * Adapts an item-metadata listener to metadata-list updates. When a list arrives, it picks out the
 * entry for one item and forwards only that entry to the innermost ItemMetaConsumer, after
 * unwrapping any ConsumerWrapper layers around it. A list that is null or lacks the item produces
 * no callback.
 */
package com.selravel.jwhelper.library.registry;

import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.meta.ItemMetaConsumer;
import com.selravel.jwhelper.library.meta.MetaInfo;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaListConsumer;

import java.util.Objects;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class MetaListRegistry$ItemMetaRequestor extends ConsumerWrapper implements MetaListConsumer {
    public final LibraryItemIdent mItemIdent;

    public MetaListRegistry$ItemMetaRequestor(LibraryItemIdent item, ItemMetaConsumer listener) {
        super(listener);
        mItemIdent = item;
    }

    @Override
    public final void onMetaListChanged(MetaInfoList data) {
        MetaInfo itemMeta = data != null ? findMeta(data, mItemIdent) : null;
        if (itemMeta != null) {
            Object finalListener = this.mListener;
            // The listener may itself be a wrapper, so the chain is walked down before the cast to
            // ItemMetaConsumer.
            while (finalListener instanceof ConsumerWrapper) {
                finalListener = ((ConsumerWrapper) finalListener).mListener;
            }
            ((ItemMetaConsumer) finalListener).onMetaChanged(mItemIdent, itemMeta);
        }
    }

    public static MetaInfo findMeta(MetaInfoList data, LibraryItemIdent ident) {
        // Scans linearly in list order using ConfigUtils.isLibraryIdentEqual. The first matching
        // key wins, and null means that no key matched.
        for (int i = 0; i < data.size(); i++) {
            if (ConfigUtils.isLibraryIdentEqual((LibraryItemIdent) data.keyAt(i), ident)) {
                MetaInfo retVal = data.valueAt(i);
                Objects.toString(ident);
                Objects.toString(retVal);
                return retVal;
            }
        }
        Objects.toString(ident);
        return null;
    }
}
