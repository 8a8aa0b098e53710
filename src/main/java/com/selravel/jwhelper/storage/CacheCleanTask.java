/*
 * Runs one of four background jobs on the untyped storage object, picked by mType, and casts
 * storage to whatever that job needs. Type 0 clears the content cache for each publication locale,
 * 1 runs a settings upgrade, 2 measures used and free space for a path, and 3 or any other value
 * loads Bible translation data for a locale. The work is done synchronously inside run. The
 * returned CompletableFuture is therefore already completed or already failed, and it only carries
 * the result or the error. Progress text is reported through blElement.publishStatus.
 */
package com.selravel.jwhelper.storage;

import android.util.Log;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.settings.IncompatibleSettingsException;
import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.settings.AppSettingsLoader;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.merged.Option$1;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.CloseableKt;

import com.selravel.jwhelper.merged.MetadataRepo;

/**
 * todo: put tasks into own files (maybe together with their invoker classes)
 */
public final class CacheCleanTask implements AsyncTask {
    /**
     * storage must match the type that mType's branch casts to: StorageChpContent for 0,
     * AppSettingsLoader for 1, PathInfo for 2, Locale otherwise; a mismatch only surfaces in run
     * as a ClassCastException.
     */
    public CacheCleanTask(Object storage, int type) {
        this.storage = storage;
        mType = type;
    }

    public final Object storage;
    public final int mType;

    @Override
    public final CompletableFuture run(BlDecodeTarget blElement) {
        CompletableFuture completableFuture;
        // Case 3 shares the default branch, so an unknown mType such as 7 is treated as a Bible
        // translation load.
        switch (mType) {
            case 0:
                // failed latches to true on the first locale that cannot be cleared, but the loop
                // keeps going so every locale is still attempted.
                boolean failed = false;
                for(Locale locale : (ArrayList<Locale>) MetadataRepo.getAllAvailablePublicationLocales()) {
                    // The status is published before each locale is cleared, so the displayed
                    // language is the one currently being worked on.
                    blElement.publishStatus(new StringResProgressInfo(R.string.status_msg_crear_cache_locale, new String[]{locale.getDisplayLanguage()}));
                    if (!((StorageChpContent) storage).clearContentCache(locale) && !failed) {
                        failed = true;
                    }
                }
                // One failing locale fails the whole task with a single generic exception; which
                // locale failed is not recorded.
                if (failed) {
                    completableFuture = new CompletableFuture<>();
                    completableFuture.completeExceptionally(new IllegalStateException("Content cache could not be cleared for every locale"));
                } else {
                    blElement.publishStatus(new StringResProgressInfo(R.string.message_cache_cleared, new String[0]));
                    completableFuture = CompletableFuture.completedFuture(null);
                }
                break;
            case 1:
                try {
                    AppSettingsLoader settingsLoader = (AppSettingsLoader) storage;
                    settingsLoader.runUpgrade(settingsLoader.settings);
                    completableFuture = CompletableFuture.completedFuture(null);
                } catch (IncompatibleSettingsException e) {
                    // The incompatibility is logged and then also handed to the caller through the
                    // failed future.
                    Log.e("AppSettingsLoader", e.getMessage());
                    completableFuture = new CompletableFuture<>();
                    completableFuture.completeExceptionally(e);
                }
                break;
            case 2:
                PathInfo pathInfo = (PathInfo) storage;
                File path = pathInfo.path;
                // A path that does not exist reports zero used and zero free space instead of
                // throwing.
                if (path.exists()) {
                    // The numbers are written into the passed PathInfo itself; the future
                    // completes with null, so callers read the results from their own PathInfo.
                    pathInfo.used = CloseableKt.getUsedSpace(path);
                    pathInfo.freeSpace = CloseableKt.getFreeSpace(path.getAbsolutePath());
                } else {
                    pathInfo.used = 0L;
                    pathInfo.freeSpace = 0L;
                }
                completableFuture = CompletableFuture.completedFuture(null);
                break;
            case 3:
            default:
                try {
                    BibleTranslations bibleTranslations = new BibleTranslations((Locale) storage);
                    Option$1.loadTranslationData(bibleTranslations);
                    // Only this branch completes with a value, the loaded translations object.
                    completableFuture = CompletableFuture.completedFuture(bibleTranslations);
                } catch (WolException e) {
                    // Fails through the interface's failedFuture helper rather than the manual
                    // completeExceptionally used in cases 0 and 1.
                    completableFuture = AsyncTask.failedFuture(e);
                }
        }
        return completableFuture;
    }
}
