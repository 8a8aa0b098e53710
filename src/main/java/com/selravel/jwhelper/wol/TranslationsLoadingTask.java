/*
 * Runs one of four queued jobs, chosen by kind, each returning a future. Kind 0 loads Bible
 * translation data for a locale. Kind 1 loads app settings from shared preferences and the file
 * store. Kind 2 returns a future that has already failed with a given exception. Any other kind
 * clears the cached publication folders of every available locale and reports each locale's
 * progress.
 */
package com.selravel.jwhelper.wol;

import android.content.SharedPreferences;

import com.selravel.jwhelper.merged.TintInfo;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.settings.AppSettingsLoader;
import com.selravel.jwhelper.core.settings.FileStore;
import com.selravel.jwhelper.core.settings.FileStore$SettingsLoadResultHandler;
import com.selravel.jwhelper.core.settings.SettingsStorehouse$NotAvailableException;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.storage.StorageCached;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel;
import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.merged.Option$1;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.IOUtils;

public final class TranslationsLoadingTask implements AsyncTask {

    public final byte kind;
    /**
     * Holds a Locale, AppSettingsLoader, Exception or StorageSettingsViewModel, depending on kind.
     */
    public final Object locale;

    public TranslationsLoadingTask(Object locale, byte kind) {
        this.kind = kind;
        this.locale = locale;
    }

    @Override
    public final CompletableFuture runTask(BlDecodeTarget mainTaskTarget) {
        byte kind = this.kind;
        Object obj = this.locale;
        switch (kind) {
            case 0:
                try {
                    BibleTranslations translations = new BibleTranslations((Locale) obj);
                    Option$1.loadTranslationData(translations);
                    return CompletableFuture.completedFuture(translations);
                } catch (WolException e) {
                    // A load failure becomes a failed future instead of a thrown exception.
                    return AsyncTask.failedFuture(e);
                }
            case 1: {
                CompletableFuture<Void> settingsFuture;
                try {
                    MetadataRepo setStorehouse = ((AppSettingsLoader) obj).setStorehouse;
                    TintInfo prefSettings = setStorehouse.getSharedPrefSettings();
                    MenuHostHelper prefHelper = (MenuHostHelper) prefSettings.mTintList;
                    // -1 means no version was ever stored.
                    int savedVersion = ((SharedPreferences) prefHelper.mOnInvalidateMenuCallback).getInt("byAppVersion", -1);
                    int appVersion = ((CardView$1) prefHelper.mMenuProviders).getAppVersion();
                    // Example: stored 12 and app 12, or nothing stored, sets the two flags; stored
                    // 11 with app 12 leaves them as they were.
                    if (savedVersion == -1 || appVersion == savedVersion) {
                        prefSettings.mHasTintMode = false;
                        prefSettings.mHasTintList = true;
                    }
                    CompletableFuture[] futures = new CompletableFuture[2];
                    // Slot 0 is already complete, so allOf in practice waits only for the file
                    // store load.
                    futures[0] = CompletableFuture.completedFuture(null);
                    FileStore fileStore = setStorehouse.getFileStore();
                    futures[1] = fileStore.fileLoader.requestContent("content")
                            .thenApply(new FileStore$SettingsLoadResultHandler(fileStore, (byte) 1))
                            .exceptionally(new FileStore$SettingsLoadResultHandler(fileStore, (byte) 0));
                    settingsFuture = CompletableFuture.allOf(futures);
                } catch (SettingsStorehouse$NotAvailableException e) {
                    // An unavailable storehouse is reported through the future, not thrown.
                    settingsFuture = new CompletableFuture<>();
                    settingsFuture.completeExceptionally(e);
                }
                return settingsFuture;
            }
            case 2:
                return AsyncTask.failedFuture((Exception) obj);
            default:
                LibraryInfoCacheImpl libraryInfoCacheImpl = (LibraryInfoCacheImpl) ((StorageSettingsViewModel) obj).tools.lib;
                StorageCached storage = (StorageCached) libraryInfoCacheImpl.storage.mTypeface;
                Iterator locales = MetadataRepo.getAllAvailablePublicationLocales().iterator();
                boolean allOk = true;
                while (locales.hasNext()) {
                    Locale locale = (Locale) locales.next();
                    mainTaskTarget.publishStatus(new StringResProgressInfo(R.string.status_msg_crear_cache_locale, locale.getDisplayLanguage()));
                    File folder = new File(storage.getBasePath(locale));
                    // A missing folder counts as success; a path that exists but is not a
                    // directory counts as failure and is left in place.
                    boolean result = !folder.exists() || (folder.isDirectory() && IOUtils.removeFileOrFolder(folder));
                    if (!result) {
                        allOk = false;
                    }
                }
                // Every locale is tried even after one fails; with three locales where the second
                // fails, the third is still cleared and the result is a failed future.
                if (!allOk) {
                    return AsyncTask.failedFuture(new IOException("Could not clear the cache of every locale"));
                }
                // Success is reported only when every locale folder is gone or was never there.
                mainTaskTarget.publishStatus(new StringResProgressInfo(R.string.message_cache_cleared));
                return CompletableFuture.completedFuture(null);
        }
    }
}
