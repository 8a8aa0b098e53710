/*
 * Runs one of ten completion callbacks, chosen by classId, each finishing a different asynchronous
 * step. runTask receives the previous stage's result and any Throwable, and casts the captured env
 * and storage objects to the types that callback expects. Case 0 writes a parsed publication's
 * chapter list, parent info and page layout to an XML file. The other cases do bookkeeping:
 * unregistering consumers, removing finished tasks from running-task collections, setting load
 * states, refreshing image groups, ending a job, publishing project lists, or deciding whether a
 * storage move fits.
 */
package com.selravel.jwhelper.wol;

import android.app.job.JobParameters;
import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.content.chapter.notes.SaveNtsFileTask;
import com.selravel.jwhelper.core.data.loader.DataLoadingTask;
import com.selravel.jwhelper.core.data.loader.SingleAtTime;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.xml.XmlContentCreator;
import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.core.worker.tasks.DirectTask;
import com.selravel.jwhelper.highlight.HlStylesFile;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry$HlGroupHandleImpl;
import com.selravel.jwhelper.highlight.registry.HlStylesSavingTask;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.image.ContImageRegistry;
import com.selravel.jwhelper.library.image.ContImageRegistry$ContImageListHandleImpl;
import com.selravel.jwhelper.library.meta.PageConfigInfo;
import com.selravel.jwhelper.library.meta.ParentInfo;
import com.selravel.jwhelper.library.registry.BibleStructHandleImpl;
import com.selravel.jwhelper.notes.registry.NtsFileRegistry;
import com.selravel.jwhelper.notes.registry.NtsFileContentHandle;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.other.periodic.UpdateCheckJob;
import com.selravel.jwhelper.projects.registry.ProjectListRegistry;
import com.selravel.jwhelper.projects.registry.ProjectListRegistry$ProjectListHandleImpl;
import com.selravel.jwhelper.search.PageSearch;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel$StorageAction;
import com.selravel.jwhelper.wol.lib.PubParsingTarget;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.ConverterManager;

public final class SavePubInfoTask implements DirectTask {
    // Selects which of the merged completion callbacks runTask executes
    public final byte classId;
    /**
     * Their runtime types depend on classId, so each case casts them differently; a mismatched
     * pairing fails with a ClassCastException.
     */
    public final Object storage, env;

    /**
     * Builds the case-0 callback, which saves publication metadata through the repository and the
     * given environment.
     */
    public SavePubInfoTask(MetadataRepo storage, CardView$1 env) {
        this.classId = 0;
        this.storage = storage;
        this.env = env;
    }

    /**
     * The Throwable is inspected only in cases 1, 4, 5 and 6; the other cases behave the same
     * whether or not the previous stage failed.
     */
    @Override
    public final Object runTask(Object previousResult, Throwable ex) throws UnsupportedEncodingException {
        int id = this.classId;
        // Used only by case 4: it stays 1 when loading failed and becomes 3 on success.
        int state = 1;
        switch (id) {
            case 0:
                PubParsingTarget pubParsingTarget = (PubParsingTarget) previousResult;
                // Without a parsed target nothing is written, and the stage result is FALSE.
                if (pubParsingTarget == null) {
                    return Boolean.FALSE;
                }
                PublicationIdentKey pubIdent = pubParsingTarget.pubIdent;
                // The XML file lives at the chapter index path that the repository derives from
                // the publication ident.
                String publicationPath = ((MetadataRepo) this.storage).getChapterIndexPath(pubIdent);
                HlStylesFile libraryData = new HlStylesFile(publicationPath, pubIdent);
                XmlContentCreator xmlSave = new XmlContentCreator(libraryData);
                // Three keys go into one document: cntLst holds the chapter metadata, ParentInfo
                // links back to the publication, and pageLayout holds the decoded page
                // configuration.
                xmlSave.put("cntLst", pubParsingTarget.chapterMetaList);
                ParentInfo parentInfo = new ParentInfo();
                parentInfo.mIdent = pubIdent;
                xmlSave.put("ParentInfo", parentInfo);
                xmlSave.put("pageLayout", (PageConfigInfo) pubParsingTarget.pageInfoDecoder.removeSpan);
                return xmlSave.save((CardView$1) this.env);
            case 1:
                SaveNtsFileTask params = (SaveNtsFileTask) previousResult;
                NtsFileRegistry ntsFileRegistry = (NtsFileRegistry) ((ConverterManager) this.env).iDurationConverters;
                SaveNtsFileTask saveNtsFileTask = (SaveNtsFileTask) this.storage;
                // The saver is unregistered before the error check, so the registry lets go of it
                // on both success and failure; the saver itself is returned either way.
                ntsFileRegistry.unregisterConsumer(saveNtsFileTask.ntsFileIdent, saveNtsFileTask);
                if (ex != null) {
                    Log.e("NtsSaver", "Usernotes could not be written", ex);
                }
                return saveNtsFileTask;
            case 2:
                Void aVoid = (Void) previousResult;
                // Removal from the shared list happens under that list's own monitor.
                synchronized (((IndexTaskManager) this.env).lib) {
                    ((ArrayList) ((IndexTaskManager) this.env).lib).remove((DataLoadingTask) this.storage);
                }
                // Another load round is triggered only while writer handles remain registered.
                if (!((HashMap) ((IndexTaskManager) this.env).writerHandles).isEmpty()) {
                    ((IndexTaskManager) this.env).checkAndTriggerLoadingIfNeeded();
                }
                return null;
            case 3:
                Void aVoid2 = (Void) previousResult;
                ((SingleAtTime) ((HlInfoRegistry$HlGroupHandleImpl) this.env).registry.runningSaveTasks).remove((HlStylesSavingTask) this.storage);
                return null;
            case 4:
                Void aVoid3 = (Void) previousResult;
                ConsumerRegistration pageStructureRegistry = ((PageSearch) this.env).library.bibleStructureInfoReg;
                BibleIdKey bibleIdent = (BibleIdKey) this.storage;
                boolean failed = ex != null;
                // Only an existing handle is updated: success sets state 3, failure leaves it at
                // 1, and with no handle nothing changes.
                BibleStructHandleImpl handle = (BibleStructHandleImpl) pageStructureRegistry.getHandleIfExisting(bibleIdent);
                if (handle != null) {
                    if (!failed) {
                        state = 3;
                    }
                    handle.state = state;
                }
                return null;
            case 5:
                Void aVoid4 = (Void) previousResult;
                if (ex != null) {
                    Log.e("ContImageRegistry", "Exception in image download", ex);
                }
                ContImageRegistry contImageRegistry = (ContImageRegistry) this.env;
                ChpKeyIdent chpIdent = (ChpKeyIdent) this.storage;
                UpdateInfoParser updateInfoParser = (UpdateInfoParser) contImageRegistry.mTypeface;
                // When the registry holds a wrapper, the chapter ident is wrapped before lookup so
                // it matches the registry's keys; otherwise the raw ident is the key.
                Object registryChpIdent = updateInfoParser != null ? updateInfoParser.wrap(chpIdent) : chpIdent;
                ConsumerRegistration consumerRegistration = (ConsumerRegistration) contImageRegistry.mEmojiCharArray;
                FileContentRegistry$FileContentHandle handle2 = (FileContentRegistry$FileContentHandle) consumerRegistration.getHandleIfExisting(registryChpIdent);
                // Only refresh image groups of handles whose file is loaded
                ContImageRegistry$ContImageListHandleImpl impl = (ContImageRegistry$ContImageListHandleImpl) (handle2 != null && handle2.mFileHandle != null ? handle2 : null);
                if (impl != null) {
                    impl.mImageGroups.update();
                }
                // TRUE is returned even after a logged download exception.
                return Boolean.TRUE;
            case 6:
                Boolean aBoolean = (Boolean) previousResult;
                // A failed write marks the notes handle write-protected; file change observation
                // is resumed in both cases.
                if (ex != null) {
                    ((NtsFileContentHandle) this.env).isWriteProtected = true;
                }
                ((ConverterManager) ((PrimeToolsImpl) this.storage).mAsyncTaskHandler).setFileChgObservationPause(false);
                return null;
            case 7:
                Void aVoid5 = (Void) previousResult;
                ((UpdateCheckJob) this.env).jobFinished((JobParameters) this.storage, false);
                return null;
            case 8:
                ArrayList projects = (ArrayList) previousResult;
                ProjectListRegistry projectListReg = (ProjectListRegistry) this.env;
                Locale locale = (Locale) this.storage;
                ConsumerRegistration consumerRegistration2 = (ConsumerRegistration) projectListReg;
                ProjectListRegistry$ProjectListHandleImpl handle3 = (ProjectListRegistry$ProjectListHandleImpl) consumerRegistration2.getHandleIfExisting(locale);
                if (handle3 != null) {
                    // The handle and every registered view model get the same list; if no
                    // consumers are registered, the loop body never runs and mProjects stays
                    // unchanged.
                    for (ProjectsViewModel projectsViewModel : (List<ProjectsViewModel>) consumerRegistration2.getRegisteredConsumer(locale)) {
                        handle3.mProjects = projects;
                        projectsViewModel.projectList.setValue(projects);
                    }
                }
                return null;
            default:
                Void aVoid6 = (Void) previousResult;
                StorageSettingsViewModel vm = (StorageSettingsViewModel) this.env;
                PathInfo info = (PathInfo) this.storage;
                // Only the path that is still pending is applied; a completion for a path that was
                // replaced in the meantime is ignored.
                if (vm.pendingPathInfo == info) {
                    vm.pendingPathInfo = null;
                    vm.selectedPathInfo = info;
                    long storageSpaceNeeded = info.used;
                    PathInfo pathInfo = vm.selectedPathInfo;
                    // A value of -1 for used or freeSpace means the size was never computed, which
                    // is reported as an illegal state.
                    if (storageSpaceNeeded != -1) {
                        long selectedSpace = pathInfo.freeSpace;
                        if (selectedSpace != -1) {
                            MutableLiveData mutableLiveData = vm.storageAction;
                            // A margin of 5000 is kept: used 10000 with free space 15001 gives
                            // 15000 < 15001, so MOVE_PENDING; with free space 15000 the move is
                            // MOVE_IMPOSSIBLE.
                            if (storageSpaceNeeded + 5000 < selectedSpace) {
                                mutableLiveData.setValue(StorageSettingsViewModel$StorageAction.MOVE_PENDING);
                            } else {
                                mutableLiveData.setValue(StorageSettingsViewModel$StorageAction.MOVE_IMPOSSIBLE);
                            }
                        } else {
                            LocalDate$ThrowHelper.illegalState("You must call calculate() first!");
                        }
                    } else {
                        LocalDate$ThrowHelper.illegalState("You must call calculate() first!");
                    }
                }
                return null;
        }
    }

    /**
     * General constructor for any classId; note that env comes before storage here, the reverse of
     * the case-0 constructor.
     */
    public SavePubInfoTask(Object env, Object storage, byte classId) {
        this.classId = classId;
        this.env = env;
        this.storage = storage;
    }
}
