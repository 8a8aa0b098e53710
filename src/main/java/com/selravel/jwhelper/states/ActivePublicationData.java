/*
 * Exposes the chapter idents of all loaded publication sub lists in mSubLists as one flat,
 * indexable list. It offers two lookups. indexOfChpKey scans the flat idents with isSameChp.
 * indexOfKey searches each sub list's start ident and meta list, and adds the sizes of the sub
 * lists before it to the position found.
 */
package com.selravel.jwhelper.states;

import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.library.ChpIdentList;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.PubMetaListHelper;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.meta.MetaInfoList;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class ActivePublicationData implements ChpIdentList {
    public LibraryInfoCacheImpl mLib;
    public final MutableLiveData<PubMetaPostLoadingList> mPrimeListLiveData = new MutableLiveData<>();
    public final CombinedList mSubLists = new CombinedList();

    public ActivePublicationData() {
    }

    public int indexOfChpKey(ChpKeyIdent keyIdent) {
        for (int i = 0; i < mSubLists.getFlatSize(); i++) {
            if (ConfigUtils.isSameChp(mSubLists.getFlatItemIdAt(i), keyIdent)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * For each sub list, a match on its start ident yields mStartChpPos. Otherwise the meta list
     * is searched, if it is loaded. Example: sub lists of sizes 10 and 5, with the key at meta
     * position 2 of the second, give 10 + 2 = 12.
     */
    public int indexOfKey(ChpKeyIdent keyIdent) {
        int cntStart = 0;
        for (int listPos = 0; listPos < mSubLists.size(); listPos++) {
            PubMetaPostLoadingList loadedList = (PubMetaPostLoadingList) mSubLists.get(listPos);
            int posInList = -1;
            if (ConfigUtils.isChapterIdentEqual(loadedList.mStartChpIdent, keyIdent)) {
                posInList = loadedList.mStartChpPos;
            } else {
                PubMetaListHelper regHelper = loadedList.mRegistryHelper;
                if (regHelper.isMetaListPresent()) {
                    MetaInfoList list = regHelper.getMetaList();
                    for (int chpPos = 0; chpPos < list.size(); chpPos++) {
                        if (ConfigUtils.isChapterIdentEqual(keyIdent, list.keyAt(chpPos))) {
                            posInList = chpPos;
                            break;
                        }
                    }
                }
            }
            if (posInList != -1) {
                return cntStart + posInList;
            }
            cntStart += loadedList.size();
        }
        return -1;
    }

    @Override
    public ChpKeyIdent chpIdentAt(int pos) {
        return mSubLists.getFlatItemIdAt(pos);
    }

    @Override
    public int size() {
        return mSubLists.getFlatSize();
    }
}
