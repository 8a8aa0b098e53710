/*
 * Reports the library setup step complete once storage and locale are ready and the CatParent key
 * built for that locale is found in the library cache.
 */
package com.selravel.jwhelper.setup;

import android.content.Context;

import com.selravel.jwhelper.merged.ZipUtil;

import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.IdentFactory$CatParentKeyImpl;

import java.util.Locale;

public final class LibrarySetupInfo extends BaseContentStoreSetupInfo {
    public final LibraryInfoCacheImpl lib;

    public LibrarySetupInfo(StorageSetupInfo storageInfo, LocaleInfo localeInfo, LibraryInfoCacheImpl lib) {
        super(storageInfo, localeInfo);
        this.lib = lib;
    }

    @Override
    public final boolean isComplete(Context context) {
        if (!isRequirementsComplete(context)) {
            return false;
        }
        Locale locale = mLocaleInfo.getLocale();
        // The key is derived from the locale alone, so a different startup locale needs its own
        // cached entry before the step counts as complete.
        IdentFactory$CatParentKeyImpl catParent = ZipUtil.createCatParentIdent(locale);
        boolean complete = lib.isInCache(catParent);
        locale.getDisplayLanguage();
        return complete;
    }
}
