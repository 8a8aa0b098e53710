/*
 * Sizes are read from each side's mProviderToLifecycleContainers list, and a null old list counts
 * as empty.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.merged.MenuHostHelper;

import java.util.ArrayList;

/**
 * Paragraph-list diff that HeadAwareDiffCallback (a DiffUtil.Callback) wraps; it answers the size and
 * item questions only.
 */
public final class ParDiffCallback {
    public final MenuHostHelper mOldList;
    public final ChpDataConnectorImpl$SortedParListConsumer mNewList;

    public ParDiffCallback(MenuHostHelper oldParList, ChpDataConnectorImpl$SortedParListConsumer newParList) {
        mOldList = oldParList;
        mNewList = newParList;
    }

    public int getOldListSize() {
        return mOldList != null ? ((ArrayList) mOldList.mProviderToLifecycleContainers).size() : 0;
    }

    public int getNewListSize() {
        return ((ArrayList) mNewList.mProviderToLifecycleContainers).size();
    }

    /**
     * A new item with a negative paragraph id never matches an old item; otherwise the two
     * paragraph ids must be equal.
     */
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        int newItemParId = mNewList.get(newItemPosition).getParagraphId();
        return newItemParId >= 0 && mOldList.get(oldItemPosition).getParagraphId() == newItemParId;
    }
}
