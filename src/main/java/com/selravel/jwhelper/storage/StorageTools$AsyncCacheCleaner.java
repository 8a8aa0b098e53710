/*
 * Deletes the cached chapter directory of every available publication locale in the background and
 * reports a status message per locale. The result is true only if each existing cache path was a
 * directory and was removed.
 */
package com.selravel.jwhelper.storage;

import com.selravel.jwhelper.LanguageChooser;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.tools.StatusPrioAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Cleans the whole cache base path
 * 
 */
public class StorageTools$AsyncCacheCleaner extends StatusPrioAsyncTask<Void, Integer, Boolean> {
    /**
     * Requiring a StorageToolsAccessToken restricts who can build the task; the token itself is
     * not kept.
     */
    public StorageTools$AsyncCacheCleaner(StorageToolsAccessToken token) {
    }

    @Override
    public Boolean doInBackground(Void... nothing) {
        boolean success = true;
        ArrayList<Locale> locales = LanguageChooser.getAllAvailablePublicationLocales();
        StorageInfoChapterContent chpStorage = StorageInfoFactory.getCachedChapterStorage();
        for (Locale locale : locales) {
            publishStatus(R.string.status_msg_crear_cache_locale, locale.getDisplayLanguage());
            // The cast requires the cached chapter storage to be a StorageDefault; any other type
            // throws ClassCastException.
            File cacheDir = new File(((StorageDefault)chpStorage).getBasePath(locale));
            // A missing directory counts as success. A path that exists but is a plain file counts
            // as failure and is left in place.
            success &= (!cacheDir.exists() || (cacheDir.isDirectory() && StorageLocation.removeFileOrFolder(cacheDir)));
        }
        return success;
    }

    @Override
    public int onFinished(Boolean status) {
        // The same finish message is returned whether or not every removal succeeded.
        return (R.string.message_cache_cleared);
    }
}
