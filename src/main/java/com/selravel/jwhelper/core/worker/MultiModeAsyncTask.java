/*
 * Runs one of four kinds of asynchronous work chosen by mode, with payload cast to the type that
 * mode expects. Mode 0 returns a failed future built from an exception, mode 1 loads settings,
 * mode 2 clears the per-locale content cache, and any other mode loads Bible translations for a
 * locale. Expected errors in the settings, cache and translation branches come back as failed
 * futures instead of being thrown.
 */
package com.selravel.jwhelper.core.worker;

import android.content.SharedPreferences;

import com.selravel.jwhelper.merged.TintInfo;
import com.selravel.jwhelper.merged.ComplexColorCompat;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.merged.IOUtils;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.settings.FileStore;
import com.selravel.jwhelper.core.settings.FileStore$SettingsLoadResultHandler;
import com.selravel.jwhelper.core.settings.SettingsStorehouse$NotAvailableException;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.core.settings.AppSettingsLoader;
import com.selravel.jwhelper.storage.StorageCached;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.merged.Option$1;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/*async task, the work done is selected by mode*/
public final class MultiModeAsyncTask implements AsyncTask {
	/**
	 * Selects the branch in runTask; any value other than 0, 1 or 2 takes the translation branch.
	 */
	public final int mode;
	/**
	 * Must be an Exception, AppSettingsLoader, StorageSettingsViewModel or Locale to match mode 0,
	 * 1, 2 or any other mode; a mismatch throws ClassCastException.
	 */
	public final Object payload;

	public MultiModeAsyncTask(Object payload, int mode) {
		this.mode = mode;
		this.payload = payload;
	}

	@Override
	public final CompletableFuture runTask(BlDecodeTarget callback) {
		switch (mode) {
			case 0:
				return AsyncTask.failedFuture((Exception) payload);
			case 1: {
				CompletableFuture<Void> future;
				try {
					MetadataRepo setStorehouse = ((AppSettingsLoader) payload).setStorehouse;
					TintInfo sharedPrefSettings = setStorehouse.getSharedPrefSettings();
					ComplexColorCompat prefs = (ComplexColorCompat) sharedPrefSettings.mTintList;
					// -1 means no version has been stored yet.
					int storedVersion = ((SharedPreferences) prefs.mShader).getInt("byAppVersion", -1);
					int currentVersion = prefs.mColor;
					// The two flags are set when no version was stored or it equals the current
					// one; a differing stored version leaves them untouched.
					if (storedVersion == -1 || currentVersion == storedVersion) {
						sharedPrefSettings.mHasTintMode = false;
						sharedPrefSettings.mHasTintList = true;
					}
					CompletableFuture[] futures = new CompletableFuture[2];
					futures[0] = CompletableFuture.completedFuture(null);
					FileStore fileStore = setStorehouse.getFileStore();
					// Handlers built with 1 and 0 process the success and the failure of the
					// content load, so a read failure is handed to the handler instead of failing
					// the combined future.
					futures[1] = fileStore.fileLoader.requestContent("content")
							.thenApply(new FileStore$SettingsLoadResultHandler(fileStore, (byte) 1))
							.exceptionally(new FileStore$SettingsLoadResultHandler(fileStore, (byte) 0));
					// Completes with null once the content load and its handler have finished.
					future = CompletableFuture.allOf(futures);
				} catch (SettingsStorehouse$NotAvailableException e) {
					// Settings storehouse unavailable: the task fails with that exception.
					future = new CompletableFuture<>();
					future.completeExceptionally(e);
				}
				return future;
			}
			case 2: {
				StorageCached storage = (StorageCached) ((LibraryInfoCacheImpl) ((StorageSettingsViewModel) payload).tools.lib).storage.mTypeface;
				Iterator iterator = MetadataRepo.getAllAvailablePublicationLocales().iterator();
				// Starts true, so an empty locale list counts as a successful clear.
				boolean allRemoved = true;
				while (iterator.hasNext()) {
					Locale locale = (Locale) iterator.next();
					callback.publishStatus(new StringResProgressInfo(R.string.status_msg_crear_cache_locale,
							locale.getDisplayLanguage()));
					File folder = new File(storage.getBasePath(locale));
					// a missing folder counts as removed, a plain file does not
					boolean removed = !folder.exists() || (folder.isDirectory() && IOUtils.removeFileOrFolder(folder));
					// Every locale is still tried after a failure, but a single failed locale is
					// enough to fail the whole task.
					allRemoved = removed && allRemoved;
				}
				// The success message is only published when each locale folder was removed or
				// absent.
				if (!allRemoved) {
					return AsyncTask.failedFuture(new IllegalStateException("Content cache could not be cleared for every locale"));
				}
				callback.publishStatus(new StringResProgressInfo(R.string.message_cache_cleared));
				return CompletableFuture.completedFuture(null);
			}
			default: {
				CompletableFuture future;
				try {
					// A WolException while loading becomes a failed future; on success the future
					// carries the filled BibleTranslations object.
					BibleTranslations translationList = new BibleTranslations((Locale) payload);
					Option$1.loadTranslationData(translationList);
					future = CompletableFuture.completedFuture(translationList);
				} catch (WolException e) {
					future = AsyncTask.failedFuture(e);
				}
				return future;
			}
		}
	}
}
