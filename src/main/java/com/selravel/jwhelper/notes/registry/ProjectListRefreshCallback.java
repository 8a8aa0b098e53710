/*
 * Provides a DirectTask completion callback whose runTask picks one of several branches by
 * classId. Each branch casts owner, file and the finished task's result in its own way, so the
 * caller must pair each classId with matching objects. The branches mark a notes handle
 * write-protected, unregister a notes saver, drop finished loading or saving tasks, refresh image
 * groups, finish a scheduled job, publish a project list, decide whether storage can move, or
 * store a parsed chapter. The two-argument constructor always selects the chapter-storing default
 * branch.
 */
package com.selravel.jwhelper.notes.registry;

import android.app.job.JobParameters;
import android.util.Log;

import com.selravel.jwhelper.search.index.IndexTaskManager;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.content.chapter.notes.SaveNtsFileTask;
import com.selravel.jwhelper.core.data.loader.DataLoadingTask;
import com.selravel.jwhelper.core.data.loader.SingleAtTime;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.core.worker.tasks.DirectTask;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry$HlGroupHandleImpl;
import com.selravel.jwhelper.highlight.registry.HlStylesSavingTask;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.image.ContImageRegistry;
import com.selravel.jwhelper.library.image.ContImageRegistry$ContImageListHandleImpl;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.other.periodic.UpdateCheckJob;
import com.selravel.jwhelper.projects.registry.ProjectListRegistry;
import com.selravel.jwhelper.projects.registry.ProjectListRegistry$ProjectListHandleImpl;
import com.selravel.jwhelper.storage.StorageChpContent;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel$StorageAction;
import com.selravel.jwhelper.wol.ChapterParsingTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.selravel.jwhelper.merged.ConverterManager;
import com.selravel.jwhelper.merged.ZipUtil;

public final class ProjectListRefreshCallback implements DirectTask {

    /**
     * owner and file are untyped; what they hold depends on classId. A wrong pairing fails with
     * ClassCastException inside runTask.
     */
    public final Object owner;
    public final Object file;
    public final int classId;

    /**
     * classId 8 matches no case label, so runTask falls through to the default branch that saves
     * parsed chapters.
     */
    public ProjectListRefreshCallback(StorageChpContent storageChpContent, LibraryInfoCacheImpl libraryInfoCache) {
        this.classId = 8;
        this.owner = libraryInfoCache;
        this.file = storageChpContent;
    }

    // classId selects which of the callbacks below runTask executes
    public ProjectListRefreshCallback(Object owner, int classId, Object file) {
        this.classId = classId;
        this.owner = owner;
        this.file = file;
    }

    /**
     * result and throwable come from the finished task. The return value differs by branch: null,
     * the save task, true, or a Boolean save flag.
     */
    @Override
    public final Object runTask(Object result, Throwable throwable) {
        switch (classId) {
            case 0: {
                Boolean saved = (Boolean) result;
                // Any save failure makes the owning notes handle write-protected, so later
                // write-mode lookups throw. File-change observation is resumed whether or not the
                // save failed.
                if (throwable != null) {
                    ((NtsFileContentHandle) owner).isWriteProtected = true;
                }
                ((ConverterManager) ((PrimeToolsImpl) file).mAsyncTaskHandler).setFileChgObservationPause(false);
                return null;
            }
            case 1: {
                SaveNtsFileTask saveTask = (SaveNtsFileTask) result;
                SaveNtsFileTask ownTask = (SaveNtsFileTask) file;
                ((NtsFileRegistry) ((ConverterManager) owner).iDurationConverters).unregisterConsumer(ownTask.ntsFileIdent, ownTask);
                if (throwable != null) Log.e("NtsSaver", "Usernotes could not be written", throwable);
                return ownTask;
            }
            case 2: {
                // The removal locks on the list itself, so it is serialized with other code that
                // locks the same list.
                synchronized ((ArrayList) ((IndexTaskManager) owner).lib) {
                    ((ArrayList) ((IndexTaskManager) owner).lib).remove((DataLoadingTask) file);
                }
                // Another loading pass is checked only while writerHandles still has entries.
                if (!((HashMap) ((IndexTaskManager) owner).writerHandles).isEmpty()) {
                    ((IndexTaskManager) owner).checkAndTriggerLoadingIfNeeded();
                }
                return null;
            }
            case 3: {
                ((SingleAtTime) ((HlInfoRegistry$HlGroupHandleImpl) owner).registry.runningSaveTasks).remove((HlStylesSavingTask) file);
                return null;
            }
            case 4: {
                // A failed download is only logged; the image groups are still refreshed and true
                // is returned either way.
                if (throwable != null) {
                    Log.e("ContImageRegistry", "Exception in image download", throwable);
                }
                ContImageRegistry imageRegistry = (ContImageRegistry) owner;
                ChpKeyIdent chpIdent = (ChpKeyIdent) file;

                UpdateInfoParser refStyleHelper = (UpdateInfoParser) imageRegistry.mTypeface;
                // The lookup key is chpIdent wrapped by refStyleHelper when one is set, otherwise
                // the raw chpIdent.
                Object handleIdent = (refStyleHelper != null) ? refStyleHelper.wrap(chpIdent) : chpIdent;
                FileContentRegistry$FileContentHandle contentHandle = (FileContentRegistry$FileContentHandle) ((ConsumerRegistration) imageRegistry.mEmojiCharArray).getHandleIfExisting(handleIdent);
                // The handle is used only if it exists and already has a file handle attached.
                ContImageRegistry$ContImageListHandleImpl listHandle = (ContImageRegistry$ContImageListHandleImpl) (contentHandle != null && contentHandle.mFileHandle != null ? contentHandle : null);

                if (listHandle != null) {
                    listHandle.mImageGroups.update();
                }
                return true;
            }

            case 5: {
                ((UpdateCheckJob) owner).jobFinished((JobParameters) file, false);
                return null;
            }
            case 6: {
                ArrayList projectList = (ArrayList) result;
                ProjectListRegistry consumerRegistration = (ProjectListRegistry) owner;
                Locale key = (Locale) file;
                ProjectListRegistry$ProjectListHandleImpl listFileHandle = (ProjectListRegistry$ProjectListHandleImpl) consumerRegistration.getHandleIfExisting(key);

                // If no handle exists for the locale, the list is dropped. mProjects is set only
                // inside the loop, so with no registered consumers the handle keeps its old list.
                if (listFileHandle != null) {
                    Iterator<ProjectsViewModel> consumers = ((List<ProjectsViewModel>) consumerRegistration.getRegisteredConsumer(key)).iterator();
                    while (consumers.hasNext()) {
                        ProjectsViewModel model = consumers.next();
                        listFileHandle.mProjects = projectList;
                        model.projectList.setValue(projectList);
                    }
                }
                return null;
            }
            case 7: {
                StorageSettingsViewModel settingsViewModel = (StorageSettingsViewModel) owner;
                PathInfo newPath = (PathInfo) file;
                // Identity comparison: if another path became pending after this calculation
                // started, the stale result is ignored.
                if (settingsViewModel.pendingPathInfo == newPath) {
                    settingsViewModel.pendingPathInfo = null;
                    settingsViewModel.selectedPathInfo = newPath;
                    long newSize = newPath.used;
                    long freeSpace = newPath.freeSpace;

                    // A value of -1 means the size has not been calculated; either one being -1
                    // throws.
                    if (newSize == -1) throw new IllegalStateException("You must call calculate() first!");
                    if (freeSpace == -1) throw new IllegalStateException("You must call calculate() first!");

                    // A margin of 5000 is required. For example, used 10000 with free 15001 gives
                    // MOVE_PENDING, while free 15000 gives MOVE_IMPOSSIBLE.
                    if (newSize + 5000 < freeSpace) {
                        settingsViewModel.storageAction.setValue(StorageSettingsViewModel$StorageAction.MOVE_PENDING);
                    } else {
                        settingsViewModel.storageAction.setValue(StorageSettingsViewModel$StorageAction.MOVE_IMPOSSIBLE);
                    }
                }
                return null;
            }
            // Reached by classId 8 and by any other unmatched value.
            default: {
                ChapterParsingTarget parsingTarget = (ChapterParsingTarget) result;
                LibraryInfoCacheImpl libInfoCacheImpl = (LibraryInfoCacheImpl) owner;
                StorageChpContent storageContent = (StorageChpContent) file;
                ChpKeyIdent chpIdent = parsingTarget.chpIdent;
                Boolean saved;

                if (throwable == null) {
                    // Replace the stored chapter with the new version
                    storageContent.deleteChapter(chpIdent);
                    parsingTarget.writeChapterToStorage(storageContent, true, ZipUtil.getEnvInfo());
                    libInfoCacheImpl.notifyChapterUpdated(chpIdent, true);
                    saved = true;
                } else {
                    Log.e("ChapterParsingResultSavingTask", "Saving chapter " + chpIdent + " failed", throwable);

                    // On failure the chapter's cached loading status is set to impossible, if a
                    // registry is present, and false is returned.
                    DataStatus statusError = DataStatus.STATUS_IMPOSSIBLE;
                    HlInfoRegistry chpDataRegistry = libInfoCacheImpl.mPrimeContRegistry;
                    if (chpDataRegistry != null) {
                        chpDataRegistry.setLoadingStatusInCache(chpIdent, statusError);
                    }
                    saved = false;
                }
                return saved;
            }
        }
    }
}
