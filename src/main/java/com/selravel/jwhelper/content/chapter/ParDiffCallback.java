package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;

public final class ParDiffCallback extends DiffUtil {
    public final MenuHostHelper mOldList;
    public final ChpDataConnectorImpl.SortedParListConsumer mNewList;

    public ParDiffCallback(MenuHostHelper oldParList, ChpDataConnectorImpl.SortedParListConsumer newParList) {
        mOldList = oldParList;
        mNewList = newParList;
    }

    @Override
    public int getOldListSize() {
        return mOldList != null ? ((ArrayList) mOldList.mProviderToLifecycleContainers).size() : 0;
    }

    @Override
    public int getNewListSize() {
        return ((ArrayList) mNewList.mProviderToLifecycleContainers).size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        int newItemParId = mNewList.get(newItemPosition).getParagraphId();
        return newItemParId >= 0 && mOldList.get(oldItemPosition).getParagraphId() == newItemParId;
    }
}
