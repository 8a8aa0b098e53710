/*
 * Acts as the completion callback for several unrelated asynchronous jobs, picking its behaviour
 * from classId. The outer object, and for some ids the result item, are cast to the type that
 * branch expects. Each branch reacts to a finished job: it finishes a publication delete, installs
 * a sorted paragraph list, marks Bible translations as local or cached, or updates view models and
 * settings. Most branches check the passed error themselves, and only the delete and sort branches
 * raise it again to the caller.
 */
package com.selravel.jwhelper.library.tasks;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.LruHashMap;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl;
import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl$SortedParListConsumer;
import com.selravel.jwhelper.content.chapter.NtsConnector;
import com.selravel.jwhelper.content.chapter.SortTask;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.tasks.DirectTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$2;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.notes.container.LegacyNtsPluginTool;
import com.selravel.jwhelper.other.UpdateInfo;
import com.selravel.jwhelper.other.UpdateInfoReadingTask;
import com.selravel.jwhelper.shortcut.ShortcutContainer;
import com.selravel.jwhelper.shortcut.ShortcutItem;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutViewModel$OwnerRef;
import com.selravel.jwhelper.ui.main.HeadedPositionCtrl;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.settings.about.VersionViewModel;
import com.selravel.jwhelper.ui.settings.about.VersionCheckCallback;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel$StorageAction;
import com.selravel.jwhelper.ui.start.StartFragmentViewModel;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.wol.bible.BibleTranslations$LinkedHashMapSupplier;
import com.selravel.jwhelper.wol.bible.BibleTranslations$TranslationMapAccumulator;
import com.selravel.jwhelper.wol.bible.TranslationInfo;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.selravel.jwhelper.merged.ReportExecutor;

public final class PubDeleteTask$1 implements DirectTask {
    public final byte classId;
    /**
     * Its type depends on classId, so pairing an id with the wrong outer object fails with
     * ClassCastException inside runTask.
     */
    public final Object outer;

    public PubDeleteTask$1(Object outerObj, byte classId) {
        this.classId = classId;
        this.outer = outerObj;
    }

    @Override
    public final Object runTask(Object parItem, Throwable error) throws Exception {
        switch (classId) {
            case 0: {
                Boolean result = (Boolean) parItem;
                PubDeleteTask task = (PubDeleteTask) outer;
                // The library is notified before the error is raised again, so listeners see the
                // publication change even when the delete failed.
                task.lib.notifyPublicationUpdated(task.pubIdent);
                // Only Exception subclasses are raised again; any other Throwable is ignored and
                // the result, possibly null, is returned.
                if (error instanceof Exception) {
                    throw (Exception) error;
                }
                return result;
            }
            case 1: {
                SortTask task = (SortTask) parItem;
                BibleDownloader doIn = (BibleDownloader) outer;
                LibraryInfoCacheImpl structureData = (LibraryInfoCacheImpl) doIn.mBibleStructureData;
                ChpKeyIdent mCurrentParRequest = (ChpKeyIdent) doIn.parser;
                // The sort task is unregistered from the text and notes sources before the error
                // check, so its registrations end on success, on failure and on cancel alike.
                structureData.unregisterChpTxtConsumer(mCurrentParRequest, task);
                NtsConnector ntsConnector = (NtsConnector) doIn.mStorage;
                if (ntsConnector != null) {
                    ntsConnector.unregisterNts(mCurrentParRequest, task);
                }
                if (error != null) {
                    Log.e("ParListGenerator", "Error during par sort " + error);
                    throw new IllegalStateException(error);
                }
                // results of canceled sorts are dropped
                if (!task.isCanceled) {
                    // The new list is stored under its mode and made active in the same step, so a
                    // later switch back to that mode can reuse it. The adapter, if one is
                    // attached, receives the diff for this sort.
                    doIn.localeRes = null;
                    LruHashMap sortTarget = (LruHashMap) doIn.urlToBlDecoderTools;
                    ChpDataConnectorImpl$SortedParListConsumer sortedList = task.newParList;
                    HlPreview diffResult = task.mDiffResult;
                    ChpDataConnectorImpl connector = (ChpDataConnectorImpl) sortTarget.map;
                    connector.sortLists.put(sortedList.mode, sortedList);
                    connector.activeList = sortedList;
                    HeadedPositionCtrl adapter = connector.adapter;
                    if (adapter != null) {
                        adapter.onContentChanged(diffResult);
                    }
                }
                return null;
            }
            case 2:
                return ((PrimeToolsImpl) outer).writeFile();
            case 3: {
                BibleTranslations jwTrans = (BibleTranslations) parItem;
                Locale locale = jwTrans.locale;
                LibraryInfoCacheImpl libraryInfo = (LibraryInfoCacheImpl) outer;
                HlPreview bibleStorage = libraryInfo.bibleStorage;
                ArrayList<String> localBibles = new ArrayList<>();
                String basePath = bibleStorage.getBasePath(locale);
                File baseDir = new File(basePath);
                if (baseDir.exists() && baseDir.isDirectory()) {
                    // A null result from listFiles marks the local list as unknown, and the
                    // loaded-marking loop below is then skipped entirely.
                    if (baseDir.listFiles() == null) {
                        localBibles = null;
                    } else {
                        File[] files = baseDir.listFiles();
                        for (File file : files) {
                            String name = file.getName();
                            // only bible key folders that contain structure data count as loaded
                            if (name != null && name.matches("^[\\w]{3,7}-[a-zA-Z]{1,3}-[\\d]{4}$")
                                    && new File(DataSource$IntEnumAndStringHelpers.concat(basePath, name,
                                    "/biblestructdata.dat")).exists()) {
                                localBibles.add(name);
                            }
                        }
                    }
                }
                if (localBibles != null) {
                    for (int i = 0; i < localBibles.size(); i++) {
                        String translationString = localBibles.get(i);
                        TranslationInfo translationInfo = jwTrans.combined.get(translationString);
                        if (translationInfo == null) {
                            // Translations found on disk but missing from the combined map are
                            // added, so locally loaded Bibles show up even if they were never
                            // listed.
                            translationInfo = new TranslationInfo(translationString);
                            jwTrans.combined.put(translationString, translationInfo);
                        }
                        translationInfo.mIsLoaded = true;
                    }
                }
                for (String translationString : jwTrans.combined.keySet()) {
                    TranslationInfo translationInfo = jwTrans.combined.get(translationString);
                    // Every translation in the map, local or not, is checked against the library
                    // cache with a key built from the translation string and the locale;
                    // mIsComplete is only ever set to true here.
                    if (libraryInfo.isInCache(new IdentFactoryBible$BibleIdKeyImpl(translationString, jwTrans.locale))) {
                        translationInfo.mIsComplete = true;
                    }
                }
                BibleIdKey defBibleId = libraryInfo.getDefBible(locale);
                if (defBibleId != null) {
                    String bibleKey = ((IdentFactoryBible$BibleIdKeyImpl) defBibleId).mBibleKey;
                    // The local default is looked up after local entries were merged in, so a
                    // default Bible that exists only on disk can still be found.
                    jwTrans.localDefault = bibleKey != null ? jwTrans.getInfoForBibleString(bibleKey) : null;
                }
                // Entries reach the collector in ascending key order, and the collected map
                // replaces combined.
                jwTrans.combined = (HashMap) jwTrans.combined.entrySet().stream()
                        .sorted(Map.Entry.comparingByKey())
                        .collect(new BibleTranslations$LinkedHashMapSupplier(),
                                new BibleTranslations$TranslationMapAccumulator((byte) 0),
                                new BibleTranslations$TranslationMapAccumulator((byte) 1));
                return jwTrans;
            }
            case 4:
                if (error != null) {
                    Log.e("ImageGroupFilter", "Error in image download, " + error);
                }
                ((ReportExecutor) ((LibraryInfoCacheImpl$2) outer).pubIdent).update();
                return null;
            case 5:
                if (error != null) {
                    // After a failed save the notes controller becomes write protected, which
                    // keeps further edits from being stored. A successful save changes nothing
                    // here.
                    Log.e("LegacyNtsPluginTool", "Error on saving converted notes. Set writeprotection.");
                    ((LegacyNtsPluginTool) outer).ntsCtrl.isWriteProtected = true;
                }
                return null;
            case 6: {
                ChpKeyIdent shortcutEntry = (ChpKeyIdent) parItem;
                // A null entry means no shortcut was found and the branch does nothing, not even
                // showing a message.
                if (shortcutEntry != null) {
                    ShortcutViewModel$OwnerRef shortcutCallback = (ShortcutViewModel$OwnerRef) outer;
                    ShortcutContainer mainList = shortcutCallback.viewModel.mShortcutItems;
                    if (mainList != null) {
                        ShortcutItem item = new ShortcutItem(shortcutEntry);
                        item.setFixed(true);
                        // The item is pinned and flagged as an alternative parent before it goes
                        // into the history list.
                        item.mFlags |= ShortcutItem.FLAG_IS_ALTERNATIVE_PARENT;
                        mainList.getHistory().insert(item);
                    } else {
                        MainActivity.showUiMessage(R.string.message_no_next_meeting_pub_found, null);
                    }
                }
                return null;
            }
            case 7:
                if (error != null) {
                    ((ProjectsViewModel) outer).mTools
                            .showMessage(JWHelperApplication.getContext().getString(R.string.error_study_saving_failed));
                }
                return null;
            case 8: {
                VersionViewModel model = (VersionViewModel) outer;
                PrimeToolsImpl tools = model.tools;
                // The update info file path comes from the storage location, and reading it is
                // queued as a new task whose result is handed to VersionCheckCallback on the main
                // thread.
                File verInfo = new File(((CardView$1) tools.appEnvInfo).getStorageLocation().getUpdateInfoFilePath());
                UpdateInfoReadingTask readVersion = new UpdateInfoReadingTask(verInfo);
                ((DetailedLoader) tools.mAsyncTaskHandler).addTask(readVersion)
                        .thenOnMainThread(new VersionCheckCallback(model));
                return null;
            }
            case 9:
                ((StorageSettingsViewModel) outer).storageAction
                        .setValue(StorageSettingsViewModel$StorageAction.MOVE_COMPLETE);
                return null;
            default: {
                UpdateInfo updateInfo = (UpdateInfo) parItem;
                StartFragmentViewModel model = (StartFragmentViewModel) outer;
                model.updateInfoLiveData.setValue(updateInfo);
                AppSettingsImpl settings = model.primeTools.getSettings();
                // Stores 0 as the last update check time right after publishing the update info.
                Long lastCheck = 0L;
                settings.set(AppSettings.SET_LAST_UPDATE_CHECK, lastCheck);
                return null;
            }
        }
    }
}
