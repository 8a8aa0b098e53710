package com.selravel.jwhelper.search;

import androidx.core.app.AppOpsManagerCompat;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibMetaInfos;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCache;

import java.util.ArrayList;
import java.util.Date;

/**
 * searches content of given item text for a certain expected string
 */
public final class CachedItemSearch extends PubDateSearch<ChapterIdentHelper.ChapterIdentificationBase> {
    public final LibMetaInfos lib;
    public final String expectedString;


    /**
     *
     * @param lib library you want search in
     * @param exp content of this chapter should contain this string
     */
    public CachedItemSearch(LibMetaInfos lib, String exp) {
        super();
        this.lib = lib;
        expectedString = exp;
    }

    @Override
    public boolean onItemFound(IdentTools.LibraryRootItemIdent rootId, Date issueDate) {
        if (rootId == null || !((LibraryInfoCache) lib).isInCache(rootId)) {
            return false;// item is not in cache and therefore ignored
        }
        ChapterIdentHelper.ChapterIdentificationBase result;

        try {
            result = AppOpsManagerCompat._access$000(rootId, expectedString, lib);
        } catch (LibraryException e) {
            Debug.printException(e);
            return false;
        }
        if (result != null) {
            if (mResults == null) {
                mResults = new ArrayList<>();
            }
            mResults.add(result);
        }
        return false;
    }
}
