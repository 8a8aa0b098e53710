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
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutViewModel$1;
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
import com.selravel.jwhelper.wol.bible.BibleTranslations$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.wol.bible.BibleTranslations$$ExternalSyntheticLambda1;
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
 * Single DirectTask type whose completion body is chosen by $r8$classId at construction. storage
 * holds the object that body works on, and its expected type is fixed per id.
 */
public final class SavePubInfoTask implements DirectTask {
    public final int $r8$classId;
    public final Object storage;

    public SavePubInfoTask(Object obj, int i) {
        this.$r8$classId = i;
        this.storage = obj;
    }

    @Override // com.selravel.jwhelper.core.worker.tasks.DirectTask
    public final Object runTask(Object obj, Throwable th) throws Exception {
        // Each case casts storage, and usually obj, to its own type. Pairing an id with the wrong
        // storage object fails with ClassCastException when the task runs.
        switch (this.$r8$classId) {
            case 0:
                PubParsingTarget pubParsingTarget = (PubParsingTarget) obj;
                // A missing parse target returns FALSE, so nothing is written.
                if (pubParsingTarget == null) {
                    return Boolean.FALSE;
                }
                PublicationIdentKey pubIdent = pubParsingTarget.pubIdent;
                // The output file location comes from the publication ident. It receives the
                // chapter list, a ParentInfo holding the same ident, and the page layout.
                HlStylesFile stylesFile = new HlStylesFile(((MetadataRepo) this.storage).getChapterIndexPath(pubIdent), pubIdent);
                XmlContentCreator creator = new XmlContentCreator(stylesFile);
                creator.put("cntLst", pubParsingTarget.chapterMetaList);
                ParentInfo parentInfo = new ParentInfo();
                parentInfo.mIdent = pubIdent;
                creator.put("ParentInfo", parentInfo);
                creator.put("pageLayout", (PageConfigInfo) pubParsingTarget.pageInfoDecoder.removeSpan);
                return creator.save(ZipUtil.getEnvInfo());
            case 1:
                SortTask sortTask = (SortTask) obj;
                BibleDownloader bibleDownloader = (BibleDownloader) this.storage;
                Objects.toString(sortTask);
                LibraryInfoCacheImpl libraryInfoCacheImpl = (LibraryInfoCacheImpl) bibleDownloader.mBibleStructureData;
                ChpKeyIdent chpKeyIdent = (ChpKeyIdent) bibleDownloader.parser;
                // Consumers are unregistered before the error check, so the sort task is released
                // even when the sort failed.
                libraryInfoCacheImpl.unregisterChpTxtConsumer(chpKeyIdent, sortTask);
                if (((NtsConnector) bibleDownloader.mStorage) != null) {
                    Objects.toString(chpKeyIdent);
                    Objects.toString(sortTask);
                    ((NtsConnector) bibleDownloader.mStorage).unregisterNts(chpKeyIdent, sortTask);
                }
                // A failed sort is rethrown wrapped, and no new list is installed.
                if (th != null) {
                    Log.e("ParListGenerator", "Error during par sort ".concat(th.toString()));
                    throw new IllegalStateException(th);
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
                    // Lists are stored per sort mode, so a later result for the same mode replaces
                    // the earlier one. The list is made active before the adapter is notified.
                    chpDataConnector.sortLists.put(sortedParListConsumer.mode, sortedParListConsumer);
                    chpDataConnector.activeList = sortedParListConsumer;
                    HeadedPositionCtrl adapter = chpDataConnector.adapter;
                    // With no adapter attached, the list is still stored and activated; only the
                    // change notification is skipped.
                    if (adapter != null) {
                        adapter.onContentChanged(diffResult);
                    }
                }
                return null;
            case 2:
                return ((PrimeToolsImpl) this.storage).writeFile();
            case 3:
                ArrayList arrayList;
                BibleTranslations bibleTranslations = (BibleTranslations) obj;
                Locale locale = bibleTranslations.locale;
                LibraryInfoCacheImpl libraryInfoCacheImpl2 = (LibraryInfoCacheImpl) this.storage;
                HlPreview decoderWorker = libraryInfoCacheImpl2.bibleStorage;
                ArrayList arrayList2 = new ArrayList();
                String basePath = decoderWorker.getBasePath(locale);
                File file = new File(basePath);
                // A missing base path, or one that is not a directory, gives an empty list, so no
                // translation is marked loaded.
                if (file.exists() && file.isDirectory()) {
                    if (file.listFiles() == null) {
                        arrayList = arrayList2;
                    } else {
                        for (File file2 : file.listFiles()) {
                            String name = file2.getName();
                            // Names must be 3-7 word characters, a dash, 1-3 letters, a dash and
                            // exactly 4 digits, for example "abc-E-1234". A matching folder counts
                            // only if it contains biblestructdata.dat.
                            if (name != null && name.matches("^[\\w]{3,7}-[a-zA-Z]{1,3}-[\\d]{4}$")) {
                                // basePath is joined to the name without a separator, so it must
                                // already end with one.
                                File file3 = new File(basePath + name + "/biblestructdata.dat");
                                if (file3.exists()) {
                                    arrayList2.add(name);
                                }
                            }
                        }
                        arrayList = arrayList2;
                    }
                } else {
                    arrayList = arrayList2;
                }
                // Translations found on disk are added to combined when absent, and every one is
                // flagged loaded.
                for (int i = 0; i < arrayList.size(); i++) {
                    String str = (String) arrayList.get(i);
                    TranslationInfo translationInfo = bibleTranslations.combined.get(str);
                    if (translationInfo == null) {
                        translationInfo = new TranslationInfo(str);
                        bibleTranslations.combined.put(str, translationInfo);
                    }
                    translationInfo.mIsLoaded = true;
                }
                for (String str2 : bibleTranslations.combined.keySet()) {
                    TranslationInfo translationInfo2 = bibleTranslations.combined.get(str2);
                    Locale locale2 = bibleTranslations.locale;
                    // mIsComplete is only ever set to true here, never cleared.
                    if (libraryInfoCacheImpl2.isInCache(new IdentFactoryBible$BibleIdKeyImpl(str2, locale2))) {
                        translationInfo2.mIsComplete = true;
                    }
                }
                BibleIdKey defBible = libraryInfoCacheImpl2.blKeyFactory.defBibleLookup.getDefBible(locale);
                // Without a default bible for the locale, localDefault keeps its previous value. A
                // null key string sets it to null.
                if (defBible != null) {
                    String bibleString = ((IdentFactoryBible$BibleIdKeyImpl) defBible).mBibleKey;
                    bibleTranslations.localDefault = bibleString != null ? bibleTranslations.getInfoForBibleString(bibleString) : null;
                }
                // combined is replaced with a new map collected from its entries sorted by key,
                // not modified in place.
                bibleTranslations.combined = (HashMap) bibleTranslations.combined.entrySet().stream().sorted(Map.Entry.comparingByKey()).collect(new BibleTranslations$$ExternalSyntheticLambda0(), new BibleTranslations$$ExternalSyntheticLambda1((byte) 0), new BibleTranslations$$ExternalSyntheticLambda1((byte) 1));
                return bibleTranslations;
            case 4:
                // Errors are only logged; update() runs whether the download succeeded or not.
                if (th != null) {
                    Log.e("ImageGroupFilter", "Error in image download, ".concat(th.toString()));
                }
                ((ReportExecutor) ((LibraryInfoCacheImpl$2) this.storage).pubIdent).update();
                return null;
            case 5:
                PubDeleteTask pubDeleteTask = (PubDeleteTask) this.storage;
                // Listeners are notified before any error is rethrown, so they hear about the
                // publication even when the delete failed.
                pubDeleteTask.lib.notifyPublicationUpdated(pubDeleteTask.pubIdent);
                // Only Exceptions are rethrown. Other Throwables fall through and obj is returned.
                if (th instanceof Exception) {
                    throw ((Exception) th);
                }
                return (Boolean) obj;
            case 6:
                if (th != null) {
                    // Any save failure leaves the notes controller write-protected.
                    Log.e("LegacyNtsPluginTool", "Error on saving converted notes. Set writeprotection.");
                    ((LegacyNtsPluginTool) this.storage).ntsCtrl.isWriteProtected = true;
                }
                return null;
            case 7:
                ChpKeyIdent chpKeyIdent2 = (ChpKeyIdent) obj;
                if (chpKeyIdent2 != null) {
                    ShortcutViewModel$1 shortcutCallback = (ShortcutViewModel$1) this.storage;
                    Objects.toString(chpKeyIdent2);
                    ShortcutContainer shortcutContainer = shortcutCallback.this$0.mShortcutItems;
                    if (shortcutContainer != null) {
                        ShortcutItem shortcutItem = new ShortcutItem(chpKeyIdent2);
                        shortcutItem.setFixed(true);
                        // The item is fixed and flag bit 2 is set before it goes into the history.
                        shortcutItem.mFlags |= 2;
                        shortcutContainer.getHistory().insert(shortcutItem);
                    } else {
                        // Without a shortcut container, the user only gets a message and nothing
                        // is inserted.
                        MainActivity.showUiMessage(R.string.message_no_next_meeting_pub_found, null);
                    }
                }
                return null;
            case 8:
                if (th != null) {
                    ((ProjectsViewModel) this.storage).mTools.showMessage(JWHelperApplication.getContext().getString(R.string.error_study_saving_failed));
                }
                return null;
            case 9:
                VersionViewModel versionViewModel = (VersionViewModel) this.storage;
                PrimeToolsImpl tools = versionViewModel.tools;
                File file4 = new File(((CardView$1) tools.appEnvInfo).getStorageLocation().getUpdateInfoFilePath());
                // The update info file is read in the background, and the result is handed to the
                // callback on the main thread.
                ((AsyncTaskHandler) tools.mAsyncTaskHandler).addTask(new UpdateInfoReadingTask(file4)).thenOnMainThread(new LibraryInfoCacheImpl$2(versionViewModel, (byte) 3));
                return null;
            case 10:
                ((StorageSettingsViewModel) this.storage).storageAction.setValue(StorageSettingsViewModel$StorageAction.MOVE_COMPLETE);
                return null;
            case 11:
                UpdateInfo updateInfo = (UpdateInfo) obj;
                StartFragmentViewModel startFragmentViewModel = (StartFragmentViewModel) this.storage;
                startFragmentViewModel.updateInfoLiveData.setValue(updateInfo);
                // The last-update-check setting is reset to 0 after the info is published.
                startFragmentViewModel.primeTools.getSettings().set(AppSettings.SET_LAST_UPDATE_CHECK, 0L);
                return null;
            default:
                ((BibleStructHandleImpl) this.storage).state = th != null ? 1 : 3;
                return null;
        }
    }
}
