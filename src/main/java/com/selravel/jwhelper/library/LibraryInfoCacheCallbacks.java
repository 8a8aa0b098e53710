/*
 * Routes an asynchronous task result to one of five handlers chosen by classId. Each handler casts
 * val$pubIdent to a different context object: a publication key for deletion messages, a report
 * executor for decoded image lists, a loader for publication keys, a version view model for update
 * checks, or a Bible settings view model for translations. Case 1 can start further tasks and
 * chains a SavePubInfoTask built from this callback onto them.
 */
package com.selravel.jwhelper.library;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.core.worker.tasks.TaskOnResult;
import com.selravel.jwhelper.library.content.ImageList;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.image.ContImageListFallbackTask;
import com.selravel.jwhelper.library.image.ContImageRegistry;
import com.selravel.jwhelper.library.image.ContImageRegistry$ContImageListHandleImpl;
import com.selravel.jwhelper.library.image.ImageDetailsDecodeTask;
import com.selravel.jwhelper.notes.registry.ProjectListRefreshCallback;
import com.selravel.jwhelper.other.AutoPubDownloader;
import com.selravel.jwhelper.other.UpdateInfo;
import com.selravel.jwhelper.ui.settings.about.VersionViewModel;
import com.selravel.jwhelper.ui.settings.about.UpdateCheckResult;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.wol.bible.TranslationInfo;
import com.selravel.jwhelper.wol.tasks.SavePubInfoTask;
import com.selravel.jwhelper.wol.tasks.WolLoaderFactory;

import java.util.ArrayList;
import java.util.Iterator;

import com.selravel.jwhelper.merged.ReportExecutor;

public final class LibraryInfoCacheCallbacks implements TaskOnResult {
	public final int classId;
	/**
	 * Cast differently in each case of onComplete, so its runtime type must match the classId
	 * given to the constructor or the cast throws ClassCastException.
	 */
	public final Object val$pubIdent;

	public LibraryInfoCacheCallbacks(Object pubIdent,int i) {
		this.classId = i;
		this.val$pubIdent = pubIdent;
	}

	@Override
	public final void onComplete(Object uRes, Throwable throwable) {
		switch (this.classId) {
			case 0:
				Boolean result = (Boolean) uRes;
				PublicationIdentKey mPublicationKey = (PublicationIdentKey) this.val$pubIdent;
				// Failure covers both a thrown error and a false result; on failure two error
				// messages are shown, and only the second names the publication.
				if (!(throwable == null && result)) {
					MainActivity.showUiMessage(R.string.error_publication_cannot_be_deleted, null);
					MainActivity.showUiMessage(R.string.error_problem_deleting_publication, mPublicationKey.getIntName());
				} else {
					MainActivity.showUiMessage(R.string.publication_deleted, mPublicationKey.getIntName());
				}
				break;
			case 1:
				ImageDetailsDecodeTask mRes = (ImageDetailsDecodeTask) uRes;
				ReportExecutor mCreator = (ReportExecutor) this.val$pubIdent;
				ImageList mMeta = mRes.landscapeImages;
				ImageList mRequested = mRes.missingImages;
				// The three decoded lists are stored on the executor before onChanged is called
				// below.
				mCreator.processFinisher = mMeta;
				mCreator.schedulerStarter = mRes.portraitImages;
				mCreator.defaultExceptionHandler = mRes.allImages;
				CardView$1 pubDownloadHandle = (CardView$1) mCreator.reportingAdministrators;
				ChpKeyIdent context = (ChpKeyIdent) mCreator.context;
				pubDownloadHandle.onChanged(context);
				// isEnabled is set as soon as missing images are found, so the download or
				// fallback path runs at most once per executor; it does not run at all while
				// missingImages is empty.
				if (!mCreator.isEnabled) {
					if (!(mRequested.isEmpty())) {
						mCreator.isEnabled = true;
						CardView$1 pubDownloadHandle0 = (CardView$1) mCreator.reportingAdministrators;
						ContImageRegistry$ContImageListHandleImpl pageHandle = (ContImageRegistry$ContImageListHandleImpl) pubDownloadHandle0.this$0;
						DetailedLoader$TaskFutureImpl future;
						// The first miss on a page handle tries AutoPubDownloader and then
						// refreshes on the main thread. Any later miss, with downloadTried already
						// true, queues ContImageListFallbackTask on the card's own task handler
						// instead.
						if (!pageHandle.downloadTried) {
							pageHandle.downloadTried = true;
							ContImageRegistry
									listHandle = pageHandle.this$0;
							future = (listHandle.worker.addTask(new AutoPubDownloader(listHandle, context, mRequested))).thenOnMainThread(new ProjectListRefreshCallback(listHandle, 4, context));
						} else {
							future = ((AsyncTaskHandler) pubDownloadHandle0.mCardBackground).addTask(new ContImageListFallbackTask());
						}
						// Whichever future was chosen, a SavePubInfoTask wrapping this callback
						// with code 4 runs after it.
						future.thenRun(new SavePubInfoTask(this, 4));
					}
				}
				break;
			case 2:
				ArrayList<PublicationIdentKey> pubKeys = (ArrayList<PublicationIdentKey>) uRes;
				WolLoaderFactory mPubLoader = (WolLoaderFactory) this.val$pubIdent;

				if (pubKeys != null) {
					Iterator<PublicationIdentKey> iterator = pubKeys.iterator();
					// Only the first key, if there is one, is passed to load, and a null list does
					// nothing. A WolException is logged under "PubDownloadJob" and not rethrown.
					if (iterator.hasNext()) {
						PublicationIdentKey pubKey = iterator.next();
						try {
							mPubLoader.load(pubKey);
						} catch (WolException e) {
							Log.e("PubDownloadJob", "Error loading library, " + e);
						}
					}
				}
				break;
			case 3:
				UpdateInfo updateInfo = (UpdateInfo) uRes;
				VersionViewModel versionViewModel = (VersionViewModel) val$pubIdent;
				MutableLiveData<UpdateCheckResult> mutableLiveData = versionViewModel.availableVersionLiveData;
				// updateCheckResult is stored even when the check failed. A throwable takes
				// precedence over isUpToDate, so an error yields UNAVAILABLE whatever updateInfo
				// holds.
				versionViewModel.updateCheckResult = updateInfo;
				if (throwable != null) {
					mutableLiveData.setValue(UpdateCheckResult.UNAVAILABLE);
				} else if (updateInfo.isUpToDate) {
					mutableLiveData.setValue(UpdateCheckResult.UP_TO_DATE);
				} else {
					mutableLiveData.setValue(UpdateCheckResult.AVAILABLE);
				}
				break;
			default:
				BibleTranslations translations = (BibleTranslations) uRes;
				BibleSettingsViewModel viewModel = (BibleSettingsViewModel) val$pubIdent;
				viewModel.translationLiveData.setValue(translations);

				// The default falls back from localDefault to wolDefault, then to the first key of
				// combined in its iteration order, looked up through getTranslation. If none is
				// found, the selected key is set to null.
				TranslationInfo defaultTranslation = translations.localDefault;
				if (defaultTranslation == null) {
					defaultTranslation = translations.wolDefault;
				}
				if (defaultTranslation == null) {
					defaultTranslation = translations.combined.keySet().stream()
							.findFirst()
							.map(translations::getTranslation).orElse(null);
				}

				viewModel.selectedBibleKeyLiveData.setValue(defaultTranslation != null ? defaultTranslation.mBibleKey : null);
				// Loading is cleared only after both values are set, and updateBibleInfo then runs
				// with the new selection.
				viewModel.isLoadingLiveData.setValue(Boolean.FALSE);
				viewModel.updateBibleInfo();
		}
	}
}
