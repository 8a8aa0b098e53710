/*
 * Reports the Bible setup step complete only when storage and locale are ready and the default
 * Bible for the chosen locale is present in the library cache.
 */
package com.selravel.jwhelper.setup;

import android.content.Context;

import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.BibleIdKey;

import java.util.Locale;

public final class BibleSetupInfo extends BaseContentStoreSetupInfo {
    public final LibraryInfoCacheImpl lib;

    public BibleSetupInfo(StorageSetupInfo storageInfo, LocaleInfo localeInfo, LibraryInfoCacheImpl lib) {
        super(storageInfo, localeInfo);
        this.lib = lib;
    }

    @Override
    public final boolean isComplete(Context context) {
        boolean complete = false;
        if (isRequirementsComplete(context)) {
            Locale locale = mLocaleInfo.getLocale();
            // A locale with no default Bible yields null, which leaves the step incomplete rather
            // than failing.
            BibleIdKey bible = lib.blKeyFactory.defBibleLookup.getDefBible(locale);
            if (bible != null) {
                complete = lib.isInCache(bible);
                bible.toString();
                locale.getDisplayLanguage();
            }
        }
        return complete;
    }
}
