/*
 * Shared base for content setup items; subclasses call isRequirementsComplete before checking
 * their own content against the library cache.
 */
package com.selravel.jwhelper.setup;

import android.content.Context;

public abstract class BaseContentStoreSetupInfo implements SetupItemInfo {
    public final StorageSetupInfo mStorageInfo;
    public final LocaleInfo mLocaleInfo;

    public BaseContentStoreSetupInfo(StorageSetupInfo storageInfo, LocaleInfo localeInfo) {
        mStorageInfo = storageInfo;
        mLocaleInfo = localeInfo;
    }

    public final boolean isRequirementsComplete(Context context) {
        // A null storage item counts as met, but the locale item must be non-null and must return
        // a locale.
        return (mStorageInfo == null || mStorageInfo.isComplete(context))
                && mLocaleInfo.getLocale() != null;
    }
}
