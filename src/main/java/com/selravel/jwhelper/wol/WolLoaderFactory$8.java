/*
 * Multi-purpose completion function. run receives a task result and an error and returns a value
 * for the next stage. classId selects one of twelve branches, and owner and pubIdent are cast
 * differently in each. The branches notify the library cache of publication or chapter changes,
 * unregister a finished notes save, refresh image groups after an image download, and clear index,
 * highlight-save and job bookkeeping. Others store the last update check time, publish project
 * lists, decide whether storage can be moved, and store a freshly parsed chapter. The second
 * constructor fixes classId to 11, which falls into the default branch.
 */
package com.selravel.jwhelper.wol;

import android.app.job.JobParameters;
import android.util.Log;

import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.chapter.notes.SaveNtsFileTask;
import com.selravel.jwhelper.content.image.ContImageRegistry;
import com.selravel.jwhelper.content.image.ContImageRegistry$ContImageListHandleImpl;
import com.selravel.jwhelper.core.Env;
import com.selravel.jwhelper.core.data.loader.DataLoadingTask;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$KeyWrapper;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl;
import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.dataloader.SingleAtTime;
import com.selravel.jwhelper.highlight.HlInfoRegistry;
import com.selravel.jwhelper.highlight.HlInfoRegistry$HlGroupHandleImpl;
import com.selravel.jwhelper.highlight.HlInfoRegistry$SavingTask;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.notes.registry.NtsFileRegistry;
import com.selravel.jwhelper.notes.registry.NtsFileContentHandle;
import com.selravel.jwhelper.other.DevInfoReadingTask;
import com.selravel.jwhelper.other.DeveloperInfoLoadTask$AppInfoDwnlTask;
import com.selravel.jwhelper.other.periodic.UpdateCheckJob;
import com.selravel.jwhelper.projects.registry.ProjectListRegistry;
import com.selravel.jwhelper.projects.registry.ProjectListRegistry$ProjectListHandleImpl;
import com.selravel.jwhelper.storage.CacheCleanTask;
import com.selravel.jwhelper.storage.StorageChpContent;
import com.selravel.jwhelper.ui.main.BlAdapterCtrl;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel$StorageAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import com.selravel.jwhelper.merged.StubCreator;
import org.joda.time.DateTimeUtils;
import com.selravel.jwhelper.merged.ConverterManager;

public final class WolLoaderFactory$8 extends StubCreator {
    public final int classId;
    public final Object pubIdent;
    public final Object owner;

    public WolLoaderFactory$8(final Object owner, final int classId, final Object pubIdent) {
        super(0);
        this.classId = classId;
        this.owner = owner;
        this.pubIdent = pubIdent;
    }

    @Override
    public final Object run(Object result, final Throwable error) {
        switch (classId) {
            // Chained by WolLoaderFactory$3 after a publication download; the error is not
            // checked, so the cache is notified on failure too.
            case 0:
                ((LibraryInfoCacheImpl) ((WolLoaderFactory) owner).lib)
                        .notifyPublicationUpdated((PublicationIdentKey) pubIdent);
                return null;
            // The notes task held in pubIdent is unregistered as a consumer of its file ident
            // whether or not an error occurred. That same task is returned, not the result
            // argument.
            case 1: {
                final SaveNtsFileTask finishedTask = (SaveNtsFileTask) result;
                final MetadataRepo fileRegistry = (NtsFileRegistry) ((ConverterManager) owner).iDurationConverters;
                final SaveNtsFileTask noteTask = (SaveNtsFileTask) pubIdent;
                fileRegistry.unregisterConsumer(noteTask.ntsFileIdent, noteTask);
                if (error != null) {
                    // A write failure is only logged, and the chain continues with the task as its
                    // value.
                    Log.e("NtsSaver", "Usernotes could not be written", error);
                }
                return noteTask;
            }
            case 2: {
                final Void nothing = (Void) result;
                if (error != null) {
                    // A failed download is only logged, and the image groups are refreshed anyway.
                    Log.e("ContImageRegistry", "Exception in image download", error);
                }
                final MetadataRepo contImageRegistry = (ContImageRegistry) owner;
                final Object chpIdent = (ChpKeyIdent) pubIdent;
                final FileContentRegistry$KeyWrapper keyWrapper = (FileContentRegistry$KeyWrapper) contImageRegistry.mTypeface;
                // If the registry has a key wrapper, the chapter ident is wrapped before the
                // lookup. Without one, the ident itself is the key.
                final Object key = keyWrapper != null ? keyWrapper.wrap(chpIdent) : chpIdent;

                // getHandleIfExisting does not create a handle. A handle whose mFileHandle is null
                // is treated as absent, and nothing is updated.
                final FileContentRegistry$FileContentHandle handle = (FileContentRegistry$FileContentHandle) ((BlAdapterCtrl) contImageRegistry.mEmojiCharArray)
                        .getHandleIfExisting(key);
                final ContImageRegistry$ContImageListHandleImpl listHandle = (ContImageRegistry$ContImageListHandleImpl)
                        (handle != null && handle.mFileHandle != null ? handle : null);

                if (listHandle != null) {
                    listHandle.mImageGroups.update();
                }

                // TRUE is returned even after a failed download.
                return Boolean.TRUE;
            }
            case 3: {
                final Void nothing2 = (Void) result;
                final IndexTaskManager loader = (IndexTaskManager) owner;
                // The finished task is removed while the task list's monitor is held. Loading is
                // triggered again only while writerHandles still has entries.
                synchronized ((ArrayList) loader.lib) {
                    ((ArrayList) loader.lib).remove((DataLoadingTask) pubIdent);
                }
                if (!((HashMap) loader.writerHandles).isEmpty()) {
                    loader.checkAndTriggerLoadingIfNeeded();
                }
                return null;
            }
            // The finished highlight saving task leaves the registry's set of running saves
            // whatever its outcome.
            case 4: {
                final Void unused = (Void) result;
                ((SingleAtTime) ((HlInfoRegistry$HlGroupHandleImpl) owner).this$0.runningSaveTasks)
                        .remove((HlInfoRegistry$SavingTask) pubIdent);
                return null;
            }
            case 5: {
                final LibraryInfoCacheImpl cache = (LibraryInfoCacheImpl) owner;
                final PublicationIdentKey itemIdent = (PublicationIdentKey) pubIdent;
                // The cache is notified before the message on both success and failure; only the
                // message text depends on the error.
                cache.notifyPublicationUpdated(itemIdent);
                if (error == null) {
                    MainActivity.showUiMessage(R.string.publication_deleted, itemIdent.getIntName());
                } else {
                    MainActivity.showUiMessage(R.string.error_problem_deleting_publication, itemIdent.getIntName());
                }
                return null;
            }
            case 6: {
                final Boolean written = (Boolean) result;
                // A failed write marks the notes handle as write-protected. File change
                // observation is resumed in both cases.
                if (error != null) {
                    ((NtsFileContentHandle) owner).isWriteProtected = true;
                }
                ((MenuHostHelper) ((WolLoaderFactory) pubIdent).settings).setFileChgObservationPause(false);
                return null;
            }
            case 7: {
                final Void nothing3 = (Void) result;
                Objects.toString(error);
                // The last update check time is stored only when there was no error and the
                // downloaded target file exists. The value stored is the current wall-clock time
                // in milliseconds.
                if (error == null && ((DeveloperInfoLoadTask$AppInfoDwnlTask) pubIdent).mTargetFile.exists()) {
                    AppSettingsCtrl parser = (AppSettingsCtrl) ((DevInfoReadingTask) owner).mParser;
                    AppSettings setUpdateCheck = AppSettings.SET_LAST_UPDATE_CHECK;
                    Env.getEnvInfo();
                    AtomicReference cZoneNames = DateTimeUtils.cZoneNames;
                    parser.set(setUpdateCheck, System.currentTimeMillis());
                }
                return null;
            }
            case 8: {
                final Void unused2 = (Void) result;
                ((UpdateCheckJob) owner).jobFinished((JobParameters) pubIdent, false);
                return null;
            }
            case 9: {
                final ArrayList projects = (ArrayList) result;
                final ProjectListRegistry projectListRegistry = (ProjectListRegistry) owner;
                final Locale locale = (Locale) pubIdent;
                // Without an existing handle for the locale, the result is dropped. The handle's
                // project list is only replaced when at least one view model is registered, and
                // each registered view model gets the same list.
                final ProjectListRegistry$ProjectListHandleImpl handle2 = (ProjectListRegistry$ProjectListHandleImpl) projectListRegistry.getHandleIfExisting(locale);
                if (handle2 != null) {
                    for (final ProjectsViewModel viewModel : (List<ProjectsViewModel>) projectListRegistry.getRegisteredConsumer(locale)) {
                        handle2.mProjects = projects;
                        viewModel.projectList.setValue(projects);
                    }
                }
                return null;
            }
            case 10: {
                final Void unused3 = (Void) result;
                final StorageSettingsViewModel storageSettingsViewModel = (StorageSettingsViewModel) owner;
                final CacheCleanTask mPendingTask = storageSettingsViewModel.mPendingTask;
                final CacheCleanTask task = (CacheCleanTask) pubIdent;
                // Only the most recently started clean task counts. A result from a task that has
                // since been replaced is ignored and leaves mPendingTask as it is.
                if (mPendingTask == task) {
                    storageSettingsViewModel.mPendingTask = null;
                    PathInfo pathInfo = (PathInfo) task.storage;
                    storageSettingsViewModel.selectedPathInfo = pathInfo;
                    long used = pathInfo.used;
                    // -1 means the value has not been calculated yet, and reaching this point with
                    // it throws.
                    if (used == -1L) {
                        throw new IllegalStateException("You must call calculate() first!");
                    }
                    long freeSpace = pathInfo.freeSpace;
                    if (freeSpace == -1L) {
                        throw new IllegalStateException("You must call calculate() first!");
                    }
                    // A move is offered only when used + 5000 is below the free space. For
                    // example, used 10000 with free 16000 gives MOVE_PENDING, while free 15000
                    // gives MOVE_IMPOSSIBLE, because 15000 is not below 15000.
                    if (used + 5000L < freeSpace) {
                        storageSettingsViewModel.storageAction.setValue(StorageSettingsViewModel$StorageAction.MOVE_PENDING);
                    } else {
                        storageSettingsViewModel.storageAction.setValue(StorageSettingsViewModel$StorageAction.MOVE_IMPOSSIBLE);
                    }
                }
                return null;
            }
            default: {
                Boolean result2;
                final ChapterParsingTarget target = (ChapterParsingTarget) result;
                LibraryInfoCacheImpl cache2 = (LibraryInfoCacheImpl) owner;
                StorageChpContent contentStorage = (StorageChpContent) pubIdent;
                ChpKeyIdent chpIdent = target.chpIdent;
                // On success, the cached copy of the chapter is deleted before the parsed chapter
                // is written, and the cache is told the chapter changed.
                if (error == null) {
                    contentStorage.deleteChapter(chpIdent);
                    target.writeChapterToStorage(contentStorage, true);
                    // The notification is skipped when no cache was given to the constructor.
                    if (cache2 != null) {
                        cache2.notifyChapterUpdated(chpIdent, true);
                    }
                    result2 = Boolean.TRUE;
                } else {
                    Debug.printException(error);
                    // On error, the chapter is marked STATUS_IMPOSSIBLE in the prime content
                    // registry, if there is one, and FALSE is returned to the next stage.
                    DataStatus chpState = DataStatus.STATUS_IMPOSSIBLE;
                    HlInfoRegistry contentCache = cache2.mPrimeContRegistry;
                    if (contentCache != null) {
                        contentCache.setLoadingStatusInCache(chpIdent, chpState);
                    }
                    result2 = Boolean.FALSE;
                }
                return result2;
            }
        }
    }

    /**
     * Builds the chapter-storing variant with classId 11, which runs the default branch. pubIdent
     * holds the content storage and owner holds the library cache.
     */
    public WolLoaderFactory$8(final StorageChpContent mCachedStorage, final LibraryInfoCacheImpl cache) {
        super(0);
        classId = 11;
        pubIdent = mCachedStorage;
        owner = cache;
    }
}
