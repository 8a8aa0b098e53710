/*
 * Merges three roles into one class, chosen by classId: a keyed data content that loads, caches,
 * reloads and writes items; a loader that turns library identifiers into queued download and
 * parsing tasks; and a simple message emitter. The untyped fields are reused by each role with a
 * different type, so each method only works for the role whose setup filled the fields it casts.
 * In the data-content role, getContent and requestContent go through the IndexTaskManager's
 * per-key state registry, and items live in a DataItemContainer. writeToStorage chains its write
 * onto a task handler and stores a future in lib, which later content requests are combined with.
 * In the loader role, load dispatches on the identifier type and chains follow-up stages onto the
 * DetailedLoader's future.
 */
package com.selravel.jwhelper;

import android.util.Log;

import com.selravel.jwhelper.merged.TintInfo;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.ArrayMap$EntrySet;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.data.DataItemContainer;
import com.selravel.jwhelper.core.data.UnimplementedTagException;
import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$ItemChangedListener;
import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$2;
import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$ContentByKeyLookup;
import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$LoadedBeforeWriteCheck;
import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$WriteToStorageStage;
import com.selravel.jwhelper.core.data.loader.ItemInfo;
import com.selravel.jwhelper.core.data.loader.ItemState;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry$FileChangeListener;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileConsumerImpl;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$TagNotifyConsumer;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.core.lists.PositionedKeyValueListImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.core.worker.tasks.TaskStage;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.bible.structure.BibleBooks;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BibleExtraChpIdent;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.DefBibleLookup;
import com.selravel.jwhelper.library.ident.IdentFactory$CatParentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.settings.AutoDwnlSettings;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$1;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.search.index.IndexTaskManager$2;
import com.selravel.jwhelper.states.EventEmitter;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.storage.StorageCached;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.wol.ChapterParsingResultSavingTask;
import com.selravel.jwhelper.wol.ChapterParsingTarget;
import com.selravel.jwhelper.wol.GalleryLoadingTask;
import com.selravel.jwhelper.wol.TaskBibleDwnl;
import com.selravel.jwhelper.wol.TaskBibleDwnl$SaveDefaultWolBibleTask;
import com.selravel.jwhelper.wol.TaskBibleStudiesDwnl;
import com.selravel.jwhelper.wol.TaskChpDwnl;
import com.selravel.jwhelper.wol.TaskLibCatListLoad;
import com.selravel.jwhelper.wol.TaskLibSearchForPub;
import com.selravel.jwhelper.wol.TaskPubDwnl$3;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolLoaderFactoryImpl$2;
import com.selravel.jwhelper.wol.WolToLibIdentDecoder;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.wol.bible.BibleExtrasParsingTarget;
import com.selravel.jwhelper.wol.bible.WolParserBible;
import com.selravel.jwhelper.wol.bible.WolParserBibleStudies;
import com.selravel.jwhelper.wol.gallery.WolParserGallery;
import com.selravel.jwhelper.wol.parser.WolParserChapter;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;
import com.selravel.jwhelper.merged.StubCreator;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.collections4.OrderedMapIterator;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.ProcessFinisher;
import org.joda.time.DateTime;
import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.ConverterManager;

/**
 * Implements AsyncTaskHandler by forwarding to the handler in mAsyncTaskHandler, and
 * DefBibleLookup by reading the default bible setting from settings.
 */
public final class PrimeToolsImpl implements AsyncTaskHandler, DefBibleLookup {
    /**
     * Holds a ConverterManager in the data-content role, set by setContentSrc, and a
     * DetailedLoader that queues tasks in the loader role; addTask, load and the bible loaders
     * cast it to DetailedLoader.
     */
    public Object mAsyncTaskHandler;
    // Selects which merged behaviour this instance has (1 = xml data content, 2 = wol loader, else messages)
    public final byte classId;
    /**
     * Holds the emitter for showMessage in the message role, the ObservableProperty that judges
     * emptiness and creates missing items in the data-content role, and a MenuHostHelper that
     * receives parsing results in the loader role.
     */
    public Object messageLiveData;
    /**
     * In the data-content role, the future that every content request is combined with; it starts
     * already completed so the first requests are not held back, and writeToStorage replaces it.
     * In the loader role, the library cache.
     */
    public Object lib;
    /**
     * DataItemContainer with the loaded items in the data-content role; BlKeyFactory handed to
     * parsers and finishers in the loader role.
     */
    public Object blKeyFactory;
    /**
     * List of registry listeners walked by notifyItemChanged in the data-content role; a
     * MenuHostHelper built from the library in the loader role.
     */
    public Object ntsManager;
    /**
     * ItemChangedListener that setContentSrc registers in the data-content role; locale resources
     * in the loader role.
     */
    public Object indexManager;
    /**
     * IndexTaskManager tracking per-key load states in the data-content role; in the loader role,
     * the HlPreview that maps a bible key to its StorageBibleImpl.
     */
    public Object mWolFactory;
    /**
     * Set by the five-argument constructor; the byte constructor leaves it null, which getSettings
     * checks.
     */
    public Object settings;
    /**
     * Environment info passed to download tasks in the loader role; writeToStorage queues its
     * stages through it as an AsyncTaskHandler.
     */
    public Object appEnvInfo;

    /**
     * Builds the loader role (classId 2); the bible storage lookup is read from the library
     * storage once, here.
     */
    public PrimeToolsImpl(LibraryInfoCacheImpl lib, BlKeyFactory blKeyFactory, AppSettingsImpl settings, SearchLocaleRes indexManager, CardView$1 appEnvInfo) {
        this.classId = (byte) 2;
        this.lib = lib;
        this.mWolFactory = (HlPreview) ((HlPreview) lib.storage.mEmojiCharArray).viewWithPreviewHl;
        this.blKeyFactory = blKeyFactory;
        this.settings = settings;
        this.indexManager = indexManager;
        // Passed to the bible downloader as its URL decoder tools and to the extras and gallery
        // parsing targets.
        this.ntsManager = new MenuHostHelper(new GlideExperiments(lib), new HlPreview((byte) 27));
        this.appEnvInfo = appEnvInfo;
    }

    /**
     * Builds the data-content role for classId 1 and the message role for any other value; fields
     * the chosen role does not set stay null.
     */
    public PrimeToolsImpl(byte classId) {
        this.classId = classId;
        switch (this.classId) {
            case 1:
                this.lib = CompletableFuture.completedFuture(Boolean.FALSE);
                this.blKeyFactory = new DataItemContainer();
                this.ntsManager = new CopyOnWriteArrayList<>();
                // The listener keeps a reference to this instance and calls back into
                // notifyItemChanged, but it has no effect until setContentSrc adds it to the
                // container.
                this.indexManager = new DataContentXmlBase$ItemChangedListener(this);
                this.mWolFactory = new IndexTaskManager();
                return;
            default:
                this.messageLiveData = new EventEmitter();
                return;
        }
    }

    /**
     * Tells the tag consumers tied to this content that the item under key changed. For each
     * registry listener it first finds, under the registration lock, the handle key whose
     * FileHandle refers to this instance, then walks the consumers outside the lock. If no handle
     * matches, handleKey stays null and getRegisteredConsumer is asked with null.
     */
    public final void notifyItemChanged(String key) {
        Objects.toString((DataItemContainer) this.blKeyFactory);
        for (DataFileRegistry$FileChangeListener registryListener : (CopyOnWriteArrayList<DataFileRegistry$FileChangeListener>) this.ntsManager) {
            ConsumerRegistration registration = registryListener.registry;
            Object handleKey;
            synchronized (registration.SYNC) {
                // find the handle key whose file is this content
                Iterator it = ((HashMap) registration.mHandleList).keySet().iterator();
                FileHandle fileHandle;
                // Keeps looping until a handle whose mFile is this very instance turns up; null
                // handles and handles of other content are skipped.
                do {
                    if (!it.hasNext()) {
                        handleKey = null;
                        break;
                    }
                    handleKey = it.next();
                    fileHandle = (FileHandle) registration.getHandle(handleKey);
                } while (fileHandle == null || fileHandle.mFile != this);
            }
            for (FileContentRegistry$FileConsumerImpl fileConsumer : (List<FileContentRegistry$FileConsumerImpl>) registration.getRegisteredConsumer(handleKey)) {
                MetadataRepo metadataRepo = fileConsumer.repo;
                Object intKey = fileConsumer.intKey;
                // Consumers whose content handle is no longer registered are passed over without a
                // notification.
                FileContentRegistry$FileContentHandle contentHandle = (FileContentRegistry$FileContentHandle) ((ConsumerRegistration) metadataRepo.mEmojiCharArray).getHandle(intKey);
                if (contentHandle != null) {
                    List registeredConsumer = ((ConsumerRegistration) metadataRepo.mEmojiCharArray).getRegisteredConsumer(intKey);
                    // Each TagNotifyConsumer receives the changed key, the content handle and the
                    // full consumer list for that handle.
                    for (FileContentRegistry$TagNotifyConsumer tagNotifyConsumer : (ArrayList<FileContentRegistry$TagNotifyConsumer>) metadataRepo.mRootNode) {
                        tagNotifyConsumer.notifyChange(intKey, key, contentHandle, registeredConsumer);
                    }
                }
            }
        }
    }

    /**
     * The argument order is the reverse of put: the value comes first, then the key.
     */
    public final void addContent(Object value, String key) {
        ((DataItemContainer) this.blKeyFactory).put(key, value);
    }

    public final void showMessage(String message) {
        ((EventEmitter) this.messageLiveData).setValue(message);
    }

    /**
     * Marks each key in list as SIDE_LOAD in the state registry, replacing any earlier state for
     * that key; the elements must be Strings or the cast fails.
     */
    public final void setSideLoadItems(List list) {
        IndexTaskManager indexTaskManager = (IndexTaskManager) this.mWolFactory;
        indexTaskManager.getClass();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            ((HashMap) ((TintInfo) indexTaskManager.indexRegistry).mTintList).put(key, ItemState.SIDE_LOAD);
        }
    }

    /**
     * Empties the container one entry at a time, so every registered listener hears about each
     * removed key, then resets the load states and requests the content again. Example: with items
     * a and b in that order, listeners see a and then b; a COMPLETE state for a becomes OUTDATED
     * and a pending state for b is dropped.
     */
    public final CompletableFuture requestReload() {
        NotifyKeyValueListImpl dataItemContainer = (DataItemContainer) this.blKeyFactory;
        PositionedKeyValueListImpl innerList = dataItemContainer.mInnerList;
        OrderedMapIterator it = innerList.mapIterator();
        while (it.hasNext()) {
            Object key = it.next();
            // Removing through the iterator keeps the walk valid while the list shrinks.
            it.remove();
            for (DataContentXmlBase$ItemChangedListener listener : (CopyOnWriteArrayList<DataContentXmlBase$ItemChangedListener>) dataItemContainer.mContentChangedNotificationListener) {
                listener.primeTools.notifyItemChanged((String) key);
            }
        }
        // complete items become outdated, all others are forgotten
        TintInfo indexRegistry = (TintInfo) ((IndexTaskManager) this.mWolFactory).indexRegistry;
        Iterator stateIt = ((HashMap) indexRegistry.mTintList).entrySet().iterator();
        while (stateIt.hasNext()) {
            Map.Entry entry = (Map.Entry) stateIt.next();
            if (entry.getValue() == ItemState.COMPLETE) {
                entry.setValue(ItemState.OUTDATED);
                continue;
            }
            stateIt.remove();
        }
        indexRegistry.mHasTintMode = false;
        // Requests with a null key, the same key writeToStorage passes to isLoaded.
        return requestContent(null);
    }

    /**
     * Wires the data-content role to its storage: the converter writes the file, the
     * ObservableProperty judges emptiness and creates missing items, and the index manager gets a
     * storage factory bound to this. It has to run before writeFile, or getContent with
     * createIfMissing, which cast these fields.
     */
    public final void setContentSrc(ConverterManager converterManager, ObservableProperty checkEmptyUseCase) {
        this.mAsyncTaskHandler = converterManager;
        this.messageLiveData = checkEmptyUseCase;
        IndexTaskManager indexTaskManager = (IndexTaskManager) this.mWolFactory;
        indexTaskManager.ntsManager = converterManager;
        indexTaskManager.storageFactory = new DataContentXmlBase$2(this, (byte) 0);
        NotifyKeyValueListImpl dataItemContainer = (DataItemContainer) this.blKeyFactory;
        DataContentXmlBase$ItemChangedListener listener = (DataContentXmlBase$ItemChangedListener) this.indexManager;
        // The add is done while holding the listener list's monitor, so it cannot interleave with
        // other code synchronized on that list.
        synchronized (dataItemContainer.mContentChangedNotificationListener) {
            dataItemContainer.mContentChangedNotificationListener.add(listener);
        }
    }

    /**
     * Writes the items stamped with the current time and returns the converter's result; returns
     * false without writing when the container holds no items or the empty-check judges its
     * entries empty.
     */
    public final boolean writeFile() throws UnsupportedEncodingException {
        DataItemContainer dataItemContainer = (DataItemContainer) this.blKeyFactory;
        if (dataItemContainer.size() <= 0 || ((ObservableProperty) this.messageLiveData).isConsideredEmpty(new ArrayMap$EntrySet(dataItemContainer.mInnerList))) {
            return false;
        }
        ConverterManager converterManager = (ConverterManager) this.mAsyncTaskHandler;
        return converterManager.write(dataItemContainer, new DateTime());
    }

    /**
     * Queues a write of this content. When force is true or the registry reports the null key
     * loaded, a single write stage with flag 1 is queued; otherwise a write stage with flag 0 runs
     * first, followed by a loaded-before-write check and one more stage.
     */
    public final DetailedLoader$TaskFutureImpl writeToStorage(boolean force) {
        DetailedLoader$TaskFutureImpl thenRun;
        Log.i("DataContentXmlBase", "Writing " + this);
        if (force || ((TintInfo) ((IndexTaskManager) this.mWolFactory).indexRegistry).isLoaded(null, false)) {
            thenRun = ((AsyncTaskHandler) this.appEnvInfo).addTask(new DataContentXmlBase$WriteToStorageStage(this, (byte) 1));
        } else {
            thenRun = ((AsyncTaskHandler) this.appEnvInfo).addTask(new DataContentXmlBase$WriteToStorageStage(this, (byte) 0)).thenRun(new DataContentXmlBase$LoadedBeforeWriteCheck(this)).thenRun(new PubDeleteTask$1(this, (byte) 2));
        }
        // The chain's prevTaskFuture becomes lib, so later requestContent calls do not finish
        // before it completes.
        this.lib = thenRun.prevTaskFuture;
        return thenRun;
    }

    /**
     * Reads the default WOL bible for the given locale from settings, so it needs the
     * five-argument constructor's settings.
     */
    @Override
    public final BibleIdKey getDefBible(Locale locale) {
        return (BibleIdKey) new AutoDwnlSettings(AppSettings.SET_DEFAULT_BIBLE_WOL, (AppSettingsImpl) this.settings, (byte) 1).get(locale);
    }

    /**
     * If the item's state is not loaded, this starts a request and returns null, so callers must
     * handle null and read the item again later. The same null comes back when the item is absent
     * and createIfMissing is false.
     */
    public final Object getContent(String key, boolean createIfMissing) {
        IndexTaskManager indexTaskManager = (IndexTaskManager) this.mWolFactory;
        if (((TintInfo) indexTaskManager.indexRegistry).isLoaded(key, true)) {
            Object item = ((DataItemContainer) this.blKeyFactory).getItem(key, false);
            if (item == null && createIfMissing) {
                try {
                    // A missing item is created from its key and published to the index manager as
                    // an ItemInfo before it is returned.
                    Object createBonusItem = ((ObservableProperty) this.messageLiveData).createBonusItem(key);
                    indexTaskManager.publish(new ItemInfo(key, createBonusItem));
                    return createBonusItem;
                } catch (UnimplementedTagException e) {
                    // A tag the creator cannot handle is rethrown unchecked, so callers get an
                    // IllegalStateException instead of null.
                    throw new IllegalStateException(e);
                }
            }
            return item;
        }
        requestContent(key);
        return null;
    }

    /**
     * Asks the index manager for key and lets its exceptionally handler replace a failure; the
     * combine then also waits for lib, and the lookup receives both results. A write future stored
     * in lib therefore delays each content request made after it.
     */
    public final CompletableFuture requestContent(String key) {
        return ((IndexTaskManager) this.mWolFactory).requestItem(key).exceptionally(new IndexTaskManager$2((byte) 2)).thenCombine((CompletableFuture) this.lib, new DataContentXmlBase$ContentByKeyLookup(this));
    }

    @Override
    public final String toString() {
        // Only the data-content role names its converter; the others use Object's default text.
        switch (this.classId) {
            case 1:
                return "DataContentXmlBase{" + ((ConverterManager) this.mAsyncTaskHandler) + '}';
            default:
                return super.toString();
        }
    }

    /**
     * Forwards to the DetailedLoader held in mAsyncTaskHandler, so the field must hold one.
     */
    @Override
    public final DetailedLoader$TaskFutureImpl addTask(TaskStage taskStage) {
        return ((DetailedLoader) this.mAsyncTaskHandler).addTask(taskStage);
    }

    /**
     * Returns the loader role's settings; when they are absent the helper is called with the
     * message, and null is returned only if that helper does not throw.
     */
    public final AppSettingsImpl getSettings() {
        if (this.settings == null) {
            LocalDate$ThrowHelper.illegalState("Incomplete backend setup!");
            return null;
        }
        return (AppSettingsImpl) this.settings;
    }

    /**
     * Turns a library identifier into queued tasks and returns the future of the last chained
     * stage. Category parents reload a list, publications are searched for and then downloaded,
     * bible keys start a whole bible download, and chapter keys download and save one chapter; any
     * other identifier throws WolException.
     */
    public final DetailedLoader$TaskFutureImpl load(LibraryItemIdent libraryItemIdent) throws WolException {
        BlKeyFactory blKeyFactory = (BlKeyFactory) this.blKeyFactory;
        MenuHostHelper menuHostHelper = (MenuHostHelper) this.ntsManager;
        LibraryInfoCacheImpl libraryInfoCacheImpl = (LibraryInfoCacheImpl) this.lib;
        MetadataRepo metadataRepo = libraryInfoCacheImpl.storage;
        CardView$1 appEnvInfo = (CardView$1) this.appEnvInfo;
        SearchLocaleRes searchLocaleRes = (SearchLocaleRes) this.indexManager;
        WolToLibIdentDecoder wolToLibIdentDecoder = new WolToLibIdentDecoder(searchLocaleRes);
        if (libraryItemIdent instanceof IdentFactory$CatParentKeyImpl) {
            TaskLibCatListLoad taskLibCatListLoad = new TaskLibCatListLoad((IdentFactory$CatParentKeyImpl) libraryItemIdent, new GlideExperiments(wolToLibIdentDecoder, (byte) 22), searchLocaleRes, metadataRepo, appEnvInfo, (MenuHostHelper) this.messageLiveData);
            // The reload time is saved before the task is queued, so it is recorded even if the
            // list load later fails.
            Long reloadTime = Long.valueOf(System.currentTimeMillis());
            ((AppSettingsImpl) this.settings).set(AppSettings.SET_LAST_BOOKLIST_RELOAD, reloadTime);
            // The follow-up runs on the main thread once the list task is done.
            return ((DetailedLoader) this.mAsyncTaskHandler).addTask(taskLibCatListLoad).thenOnMainThread(new TaskBibleDwnl$SaveDefaultWolBibleTask(this, libraryItemIdent, (byte) 1));
        }
        if (libraryItemIdent instanceof PublicationIdentKey) {
            PublicationIdentKey publicationIdentKey = (PublicationIdentKey) libraryItemIdent;
            TaskLibSearchForPub taskLibSearchForPub = new TaskLibSearchForPub(publicationIdentKey, new GlideExperiments(wolToLibIdentDecoder, (byte) 22), appEnvInfo);
            // The download of the found publication follows on a worker thread.
            return ((DetailedLoader) this.mAsyncTaskHandler).addTask(taskLibSearchForPub).thenOnWorkerThread(new TaskPubDwnl$3(this, publicationIdentKey, (byte) 2));
        }
        if (libraryItemIdent instanceof BibleIdKey) {
            BibleIdKey bibleIdKey = (BibleIdKey) libraryItemIdent;
            StorageBibleImpl storageBibleImpl = ((HlPreview) this.mWolFactory).get(bibleIdKey);
            // The translation directory is joined without adding a separator, so it must already
            // end with one; for a directory /b/ the path is /b/biblestructdata.dat.
            String structFilePath = storageBibleImpl.getTranslationDir().concat("biblestructdata.dat");
            File file = new File(structFilePath);
            new Option$1((byte) 3);
            WolParserBible wolParserBible = new WolParserBible();
            file.toString();
            // Falls back to the temporary file beside it, for example /b/biblestructdata.dat.temp,
            // when the main file is absent.
            if (!file.exists()) {
                structFilePath = file.getAbsolutePath() + ".temp";
                file = new File(structFilePath);
            }
            BibleBooks bibleBooks = null;
            try {
                if (false) {
                    throw (IOException) null;
                }
                // If neither file exists nothing is read, and an empty BibleBooks is used below.
                if (file.exists()) {
                    file.toString();
                    bibleBooks = new CardView$1(file.getAbsolutePath(), (byte) 20).getBibleData();
                }
            } catch (IOException e) {
                // A structure file that cannot be read is logged and then handled like a missing
                // one.
                Log.e("BibleDataCreator", "Problem loading existing bible structure file! " + e);
            }
            if (bibleBooks == null) {
                bibleBooks = new BibleBooks();
            }
            ContMainView$3 bibleStructureData = new ContMainView$3(bibleBooks, (byte) 2);
            bibleStructureData.isComplete();
            BibleDownloader bibleDownloader = new BibleDownloader();
            bibleDownloader.parser = wolParserBible;
            bibleDownloader.mBibleStructureData = bibleStructureData;
            bibleDownloader.mStorage = storageBibleImpl;
            bibleDownloader.urlToBlDecoderTools = menuHostHelper;
            bibleDownloader.blKeyFactory = blKeyFactory;
            bibleDownloader.localeRes = searchLocaleRes;
            // The bible key string comes from the concrete key class, so this branch needs an
            // IdentFactoryBible$BibleIdKeyImpl.
            return ((DetailedLoader) this.mAsyncTaskHandler).addTask(new TaskBibleDwnl(((IdentFactoryBible$BibleIdKeyImpl) bibleIdKey).mBibleKey, bibleDownloader, appEnvInfo));
        }
        // Chapter keys are checked last; any identifier matching none of the four types is
        // rejected here.
        if (!(libraryItemIdent instanceof ChpKeyIdent)) {
            throw new WolException("Invalid key " + libraryItemIdent);
        }
        ChpKeyIdent chpKeyIdent = (ChpKeyIdent) libraryItemIdent;
        chpKeyIdent.toString();
        ChapterMeta chapterMeta = new ChapterMeta();
        ChapterParsingTarget chapterParsingTarget = new ChapterParsingTarget(chpKeyIdent, chapterMeta, menuHostHelper, blKeyFactory);
        chapterParsingTarget.mOnParsingResultsListener = (MenuHostHelper) this.messageLiveData;
        // The download URL is the locale's chapter base URL directly followed by the chapter key.
        TaskChpDwnl taskChpDwnl = new TaskChpDwnl(StubCreator.getChapterContentBaseUrl(chpKeyIdent.getLocale()) + chpKeyIdent.getChapterKey(), chapterParsingTarget, new WolParserChapter());
        // Parent information is parsed as well as the chapter body.
        taskChpDwnl.isParseParentInfo = true;
        DetailedLoader$TaskFutureImpl chapterTaskFuture = ((DetailedLoader) this.mAsyncTaskHandler).addTask(taskChpDwnl);
        ChapterParsingResultSavingTask savingTask = new ChapterParsingResultSavingTask((StorageCached) metadataRepo.mTypeface, libraryInfoCacheImpl, appEnvInfo);
        savingTask.chpIdent = chpKeyIdent;
        // Saving runs after the download stage and before the main-thread callback, which receives
        // both the original identifier and the chapter key.
        return chapterTaskFuture.thenRun(savingTask).thenOnMainThread(new WolLoaderFactoryImpl$2(this, libraryItemIdent, chpKeyIdent, (byte) 0));
    }

    /**
     * Queues a download of the study extras for one bible chapter; nothing is returned, so callers
     * cannot wait on it. The extras ident and the matching chapter ident each get their own
     * ProcessFinisher sharing the key factory.
     */
    public final void loadBibleExtras(IdentFactoryBible$BibleIdKeyImpl bibleIdKey, int bookIdx, int chapter) {
        SearchLocaleRes searchLocaleRes = (SearchLocaleRes) this.indexManager;
        StorageBibleImpl storageBibleImpl = ((HlPreview) this.mWolFactory).get(bibleIdKey);
        Objects.toString(bibleIdKey);
        String bibleKey = bibleIdKey.mBibleKey;
        BibleExtraChpIdent extraChpIdent = new BibleExtraChpIdent(chapter);
        // A null bible key queues no task: the helper is called and the method returns, after the
        // storage lookup has already happened.
        if (bibleKey == null) {
            LocalDate$ThrowHelper.illegalState("BibleKey must not be null");
            return;
        }
        extraChpIdent.bibleIdentKey = bibleKey;
        extraChpIdent.bookIdx = bookIdx;
        BlKeyFactory blKeyFactory = (BlKeyFactory) this.blKeyFactory;
        BibleChapterIdent chapterIdent = IdentFactoryBible.createChapterIdent(bookIdx, chapter, bibleKey);
        BibleExtrasParsingTarget parsingTarget = new BibleExtrasParsingTarget(extraChpIdent, chapterIdent, new GlideExperiments(extraChpIdent), new ProcessFinisher(extraChpIdent, blKeyFactory), new ProcessFinisher(chapterIdent, blKeyFactory), storageBibleImpl, searchLocaleRes, (MenuHostHelper) this.ntsManager);
        ((DetailedLoader) this.mAsyncTaskHandler).addTask(new TaskBibleStudiesDwnl(extraChpIdent, parsingTarget, (LibraryInfoCacheImpl) this.lib, new GlideExperiments(new Option$1((byte) 3), new WolParserBibleStudies(searchLocaleRes), (byte) 20), searchLocaleRes, (CardView$1) this.appEnvInfo));
    }

    /**
     * Queues loading of the gallery for one book of a bible, using a new MetadataRepo per call
     * that parses gallery pages and reports to the results listener.
     */
    public final void loadBibleGallery(BibleIdKey bibleIdKey, int bookIndex) {
        StorageBibleImpl storageBibleImpl = ((HlPreview) this.mWolFactory).get(bibleIdKey);
        MetadataRepo metadataRepo = new MetadataRepo(new WolParserGallery(), (BlKeyFactory) this.blKeyFactory, (MenuHostHelper) this.ntsManager);
        metadataRepo.mRootNode = (MenuHostHelper) this.messageLiveData;
        ((DetailedLoader) this.mAsyncTaskHandler).addTask(new GalleryLoadingTask(bibleIdKey, bookIndex, storageBibleImpl, (LibraryInfoCacheImpl) this.lib, metadataRepo, (SearchLocaleRes) this.indexManager, (CardView$1) this.appEnvInfo));
    }

}
