/*
 * Runs one of several completion steps in a task chain, picked by classId. Each step takes the
 * previous task's result and any error, and acts on the object held in storage. The steps save
 * publication chapter metadata as XML, install a finished paragraph sort, merge stored and cached
 * Bible translations into a sorted map, refresh views after downloads or deletes, and push results
 * into view models. Ids 0 to 11 each have their own body, and any other id falls to the default.
 * The returned value becomes the step's result, and two steps rethrow the error so the chain sees
 * the failure.
 */
package com.selravel.jwhelper.wol.tasks;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.LruHashMap;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl;
import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl$SortedParListConsumer;
import com.selravel.jwhelper.content.chapter.NtsConnector;
import com.selravel.jwhelper.content.chapter.SortTask;
import com.selravel.jwhelper.core.data.xml.XmlContentCreator;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.worker.tasks.DirectTask;
import com.selravel.jwhelper.highlight.HlStylesFile;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$2;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.PageConfigInfo;
import com.selravel.jwhelper.library.meta.ParentInfo;
import com.selravel.jwhelper.library.tasks.PubDeleteTask;
import com.selravel.jwhelper.notes.container.LegacyNtsPluginTool;
import com.selravel.jwhelper.other.UpdateInfo;
import com.selravel.jwhelper.other.UpdateInfoReadingTask;
import com.selravel.jwhelper.shortcut.ShortcutContainer;
import com.selravel.jwhelper.shortcut.ShortcutItem;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutViewModel$OwnerRef;
import com.selravel.jwhelper.ui.main.HeadedPositionCtrl;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.settings.about.VersionViewModel;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel$StorageAction;
import com.selravel.jwhelper.ui.start.StartFragmentViewModel;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.merged.ZipUtil;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.wol.bible.BibleTranslations$LinkedHashMapSupplier;
import com.selravel.jwhelper.wol.bible.BibleTranslations$TranslationMapAccumulator;
import com.selravel.jwhelper.wol.bible.TranslationInfo;
import com.selravel.jwhelper.wol.bible.structure.BibleStructHandleImpl;
import com.selravel.jwhelper.wol.lib.PubParsingTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.selravel.jwhelper.merged.ReportExecutor;

/**
 * Single DirectTask type whose completion body is chosen by classId at construction. storage
 * holds the object that body works on, and its expected type is fixed per id.
 */
public final class SavePubInfoTask implements DirectTask {
    public final int classId;
    public final Object storage;

    public SavePubInfoTask(Object storage, int classId) {
        this.classId = classId;
        this.storage = storage;
    }

    @Override // com.selravel.jwhelper.core.worker.tasks.DirectTask
    public final Object runTask(Object previousResult, Throwable throwable) throws Exception {
        // Each case casts storage, and usually previousResult, to its own type. Pairing an id with the wrong
        // storage object fails with ClassCastException when the task runs.
        switch (this.classId) {
            case 0:
                PubParsingTarget pubParsingTarget = (PubParsingTarget) previousResult;
                // With no parsed target there is nothing to save, so FALSE is returned instead of
                // throwing.
                if (pubParsingTarget == null) {
                    return Boolean.FALSE;
                }
                PublicationIdentKey pubIdent = pubParsingTarget.pubIdent;
                // The styles file is placed at the repository's chapter index path for this
                // publication, and the creator writes its entries into it.
                HlStylesFile stylesFile = new HlStylesFile(((MetadataRepo) this.storage).getChapterIndexPath(pubIdent), pubIdent);
                XmlContentCreator creator = new XmlContentCreator(stylesFile);
                creator.put("cntLst", pubParsingTarget.chapterMetaList);
                ParentInfo parentInfo = new ParentInfo();
                parentInfo.mIdent = pubIdent;
                creator.put("ParentInfo", parentInfo);
                creator.put("pageLayout", (PageConfigInfo) pubParsingTarget.pageInfoDecoder.removeSpan);
                // All three entries are written in one save using environment info from ZipUtil,
                // and the save's own result becomes this step's result.
                return creator.save(ZipUtil.getEnvInfo());
            case 1:
                SortTask sortTask = (SortTask) previousResult;
                BibleDownloader bibleDownloader = (BibleDownloader) this.storage;
                Objects.toString(sortTask);
                LibraryInfoCacheImpl libraryInfoCacheImpl = (LibraryInfoCacheImpl) bibleDownloader.mBibleStructureData;
                ChpKeyIdent chpKeyIdent = (ChpKeyIdent) bibleDownloader.parser;
                // Consumers are unregistered before the error check, so a sort that failed or was
                // canceled still releases its registrations.
                libraryInfoCacheImpl.unregisterChpTxtConsumer(chpKeyIdent, sortTask);
                // The notes connector is optional, so its registration is removed only when one is
                // attached.
                if (((NtsConnector) bibleDownloader.mStorage) != null) {
                    Objects.toString(chpKeyIdent);
                    Objects.toString(sortTask);
                    ((NtsConnector) bibleDownloader.mStorage).unregisterNts(chpKeyIdent, sortTask);
                }
                if (throwable != null) {
                    Log.e("ParListGenerator", "Error during par sort ".concat(throwable.toString()));
                    // The error is logged and rethrown wrapped, so the chain sees the failure and
                    // no sorted list gets installed.
                    throw new IllegalStateException(throwable);
                }
                ChpDataConnectorImpl$SortedParListConsumer sortedParListConsumer = sortTask.newParList;
                if (sortTask.isCanceled) {
                    // canceled sort: the result is discarded
                    ((LruHashMap) bibleDownloader.urlToBlDecoderTools).getClass();
                } else {
                    Objects.toString(sortedParListConsumer);
                    bibleDownloader.localeRes = null;
                    LruHashMap lruHashMap = (LruHashMap) bibleDownloader.urlToBlDecoderTools;
                    HlPreview diffResult = sortTask.mDiffResult;
                    lruHashMap.getClass();
                    ChpDataConnectorImpl chpDataConnector = (ChpDataConnectorImpl) lruHashMap.map;
                    // The sorted list is cached under its mode and also becomes the active list.
                    chpDataConnector.sortLists.put(sortedParListConsumer.mode, sortedParListConsumer);
                    chpDataConnector.activeList = sortedParListConsumer;
                    HeadedPositionCtrl adapter = chpDataConnector.adapter;
                    // Without an attached adapter the list is stored but no view is notified; with
                    // one, the sort's diff result drives the update.
                    if (adapter != null) {
                        adapter.onContentChanged(diffResult);
                    }
                }
                return null;
            case 2:
                return ((PrimeToolsImpl) this.storage).writeFile();
            case 3:
                ArrayList bibleKeys;
                BibleTranslations bibleTranslations = (BibleTranslations) previousResult;
                Locale locale = bibleTranslations.locale;
                LibraryInfoCacheImpl lib = (LibraryInfoCacheImpl) this.storage;
                HlPreview bibleStorage = lib.bibleStorage;
                ArrayList storedBibleKeys = new ArrayList();
                // The folder for this locale is scanned, and each subfolder name is appended
                // directly to basePath, so basePath must end with a separator.
                String basePath = bibleStorage.getBasePath(locale);
                File baseDir = new File(basePath);
                if (baseDir.exists() && baseDir.isDirectory()) {
                    // If listFiles returns null, as on an I/O error, the step goes on with an
                    // empty list of stored Bibles.
                    if (baseDir.listFiles() == null) {
                        bibleKeys = storedBibleKeys;
                    } else {
                        for (File child : baseDir.listFiles()) {
                            String name = child.getName();
                            // A name counts only if it has 3 to 7 word characters, a hyphen, 1 to
                            // 3 letters, a hyphen and 4 digits, such as abcd-X-1234, and its
                            // folder holds biblestructdata.dat.
                            if (name != null && name.matches("^[\\w]{3,7}-[a-zA-Z]{1,3}-[\\d]{4}$")) {
                                File structureFile = new File(basePath + name + "/biblestructdata.dat");
                                if (structureFile.exists()) {
                                    storedBibleKeys.add(name);
                                }
                            }
                        }
                        bibleKeys = storedBibleKeys;
                    }
                } else {
                    bibleKeys = storedBibleKeys;
                }
                // Each Bible found on disk is marked loaded, and one missing from the combined map
                // gets a new entry, so stored translations appear even when the list lacks them.
                for (int i = 0; i < bibleKeys.size(); i++) {
                    String bibleKey = (String) bibleKeys.get(i);
                    TranslationInfo translationInfo = bibleTranslations.combined.get(bibleKey);
                    if (translationInfo == null) {
                        translationInfo = new TranslationInfo(bibleKey);
                        bibleTranslations.combined.put(bibleKey, translationInfo);
                    }
                    translationInfo.mIsLoaded = true;
                }
                // Every entry, whether found on disk or not, is marked complete when the library
                // cache holds that Bible for this locale, and no entry is unmarked here.
                for (String bibleKey : bibleTranslations.combined.keySet()) {
                    TranslationInfo translationInfo = bibleTranslations.combined.get(bibleKey);
                    if (lib.isInCache(new IdentFactoryBible$BibleIdKeyImpl(bibleKey, locale))) {
                        translationInfo.mIsComplete = true;
                    }
                }
                // If no default Bible is found for the locale, localDefault keeps its previous
                // value; a default with a null key sets it to null.
                BibleIdKey defBible = lib.blKeyFactory.defBibleLookup.getDefBible(locale);
                if (defBible != null) {
                    String bibleString = ((IdentFactoryBible$BibleIdKeyImpl) defBible).mBibleKey;
                    bibleTranslations.localDefault = bibleString != null ? bibleTranslations.getInfoForBibleString(bibleString) : null;
                }
                // The map is rebuilt in ascending key order through the supplier and accumulators,
                // and the cast requires the supplied map to be a HashMap.
                bibleTranslations.combined = (HashMap) bibleTranslations.combined.entrySet().stream().sorted(Map.Entry.comparingByKey()).collect(new BibleTranslations$LinkedHashMapSupplier(), new BibleTranslations$TranslationMapAccumulator((byte) 0), new BibleTranslations$TranslationMapAccumulator((byte) 1));
                return bibleTranslations;
            case 4:
                // A failed image download is only logged, and the report update below runs either
                // way.
                if (throwable != null) {
                    Log.e("ImageGroupFilter", "Error in image download, ".concat(throwable.toString()));
                }
                ((ReportExecutor) ((LibraryInfoCacheImpl$2) this.storage).pubIdent).update();
                return null;
            case 5:
                PubDeleteTask pubDeleteTask = (PubDeleteTask) this.storage;
                // Listeners are told of the update before the error check, so they hear of a
                // failed delete as well.
                pubDeleteTask.lib.notifyPublicationUpdated(pubDeleteTask.pubIdent);
                // Only Exceptions are rethrown. Other Throwables fall through and previousResult is returned.
                if (throwable instanceof Exception) {
                    throw ((Exception) throwable);
                }
                return (Boolean) previousResult;
            case 6:
                // On a failed save the notes controller is set write-protected, and a successful
                // save leaves the flag unchanged.
                if (throwable != null) {
                    Log.e("LegacyNtsPluginTool", "Error on saving converted notes. Set writeprotection.");
                    ((LegacyNtsPluginTool) this.storage).ntsCtrl.isWriteProtected = true;
                }
                return null;
            case 7:
                ChpKeyIdent chpIdent = (ChpKeyIdent) previousResult;
                // A null chapter ends the step silently, and the message is shown only when a
                // chapter exists but the view model has no shortcut container.
                if (chpIdent != null) {
                    ShortcutViewModel$OwnerRef shortcutCallback = (ShortcutViewModel$OwnerRef) this.storage;
                    Objects.toString(chpIdent);
                    ShortcutContainer shortcutContainer = shortcutCallback.viewModel.mShortcutItems;
                    if (shortcutContainer != null) {
                        ShortcutItem shortcutItem = new ShortcutItem(chpIdent);
                        shortcutItem.setFixed(true);
                        // The item is fixed and marked as alternative parent before it goes into the history.
                        shortcutItem.mFlags |= ShortcutItem.FLAG_IS_ALTERNATIVE_PARENT;
                        shortcutContainer.getHistory().insert(shortcutItem);
                    } else {
                        MainActivity.showUiMessage(R.string.message_no_next_meeting_pub_found, null);
                    }
                }
                return null;
            case 8:
                // Only a failure is reported, and a successful save returns without a message.
                if (throwable != null) {
                    ((ProjectsViewModel) this.storage).mTools.showMessage(JWHelperApplication.getContext().getString(R.string.error_study_saving_failed));
                }
                return null;
            case 9:
                VersionViewModel versionViewModel = (VersionViewModel) this.storage;
                PrimeToolsImpl tools = versionViewModel.tools;
                // The update info file is read in another async task, and its result is passed on
                // the main thread to a LibraryInfoCacheImpl$2 built with this view model and id 3.
                File updateInfoFile = new File(((CardView$1) tools.appEnvInfo).getStorageLocation().getUpdateInfoFilePath());
                ((AsyncTaskHandler) tools.mAsyncTaskHandler).addTask(new UpdateInfoReadingTask(updateInfoFile)).thenOnMainThread(new LibraryInfoCacheImpl$2(versionViewModel, (byte) 3));
                return null;
            // The move is reported as complete unconditionally, and the throwable is ignored.
            case 10:
                ((StorageSettingsViewModel) this.storage).storageAction.setValue(StorageSettingsViewModel$StorageAction.MOVE_COMPLETE);
                return null;
            case 11:
                UpdateInfo updateInfo = (UpdateInfo) previousResult;
                StartFragmentViewModel startFragmentViewModel = (StartFragmentViewModel) this.storage;
                startFragmentViewModel.updateInfoLiveData.setValue(updateInfo);
                // After the result is published, the stored last update check time is set to 0.
                startFragmentViewModel.primeTools.getSettings().set(AppSettings.SET_LAST_UPDATE_CHECK, 0L);
                return null;
            // Any id outside 0 to 11 lands here: the handle's state becomes 1 on error and 3
            // otherwise.
            default:
                ((BibleStructHandleImpl) this.storage).state = throwable != null ? 1 : 3;
                return null;
        }
    }
}
