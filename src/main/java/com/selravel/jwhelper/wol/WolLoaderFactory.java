/*
 * One class with two roles, set by the constructor and recorded in classId, where the same fields
 * hold different types depending on the role. Role 0 loads from the web: load dispatches on the
 * kind of library ident to queue a catalogue, publication, Bible or chapter task. Each of those
 * tasks is chained to callback objects from WolLoaderFactory$2, $3, $4 or $8, which update storage
 * and notify the library cache. Role 1 manages a keyed content container backed by an
 * IndexTaskManager, where setContentSrc must run before items are read, requested, reset or
 * written. Neither constructor sets mLoader, so it must be assigned before addTask or
 * writeToStorage is used.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.merged.TintInfo;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.core.Env;
import com.selravel.jwhelper.core.data.DataItemContainer;
import com.selravel.jwhelper.core.data.UnimplementedTagException;
import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$ItemChangedListener;
import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$2;
import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$ContentByKeyLookup;
import com.selravel.jwhelper.core.data.loader.ItemInfo;
import com.selravel.jwhelper.core.data.loader.ItemState;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry$FileChangeListener;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileConsumerImpl;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$TagNotifyConsumer;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.core.lists.PositionedKeyValueListImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler$CreateTaskFutureTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BibleExtraChpIdent;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$CatParentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.search.PageSearch;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.storage.StorageChpContent;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLibrary;
import com.selravel.jwhelper.ui.main.BlAdapterCtrl;
import com.selravel.jwhelper.wol.bible.BibleExtrasParsingTarget;
import com.selravel.jwhelper.wol.bible.TaskAddBibleBookDwnl;
import com.selravel.jwhelper.wol.bible.TaskBibleChpDwnl$2;
import com.selravel.jwhelper.wol.bible.TaskBibleStudiesDwnl;
import com.selravel.jwhelper.wol.bible.WolParserBible;
import com.selravel.jwhelper.wol.bible.WolParserBible$1;
import com.selravel.jwhelper.wol.bible.WolParserBibleStudies;
import com.selravel.jwhelper.wol.bible.structure.BibleDataBase$BibleBooks;
import com.selravel.jwhelper.wol.gallery.TaskFindGalleryChp;
import com.selravel.jwhelper.wol.gallery.WolParserGallery;
import com.selravel.jwhelper.wol.parser.WolParserChapter;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ObservableProperty;

/*
 * Main class for loading help. Contains useful methods for loading bible/library information
 */
public final class WolLoaderFactory {
    /**
     * Role 0 passes it as a LinkedContentLoader to publication and chapter tasks, while role 1
     * uses it as the ObservableProperty that creates bonus items in getContent.
     */
    public Object mImageAndLinkedContentLoader;
    /**
     * Task handler used by addTask and writeToStorage.
     */
    public AsyncTaskHandler mLoader;
    /**
     * Set to 0 by the web loader constructor and 1 by the content container constructor; only
     * toString reads it.
     */
    public final int classId;
    /**
     * Role 0 holds a BlKeyFactory handed to tasks. Role 1 holds the future of the last write,
     * which starts completed with FALSE and is replaced by each writeToStorage call.
     */
    public Object blKeyFactory;
    /**
     * Role 0 holds a MenuHostHelper decoder toolbox, and role 1 holds the DataItemContainer with
     * the loaded items.
     */
    public final Object urlDecoderToolbox;
    /**
     * Role 0 holds a SearchLocaleRes, and role 1 holds the file change listeners that
     * notifyItemChanged walks through.
     */
    public final Object mLocaleRes;
    /**
     * In role 1 this is the change listener registered with the container in setContentSrc, and in
     * role 0 it is passed as a MetadataRepo to catalogue and gallery tasks.
     */
    public Object mImageOnlyLoader;
    /**
     * Role 0 holds the StorageInfoFactory, and role 1 holds the IndexTaskManager that tracks item
     * load states.
     */
    public final Object storage;
    public Object lib;
    /**
     * Role 0 holds the AppSettingsCtrl used for reload timestamps. Role 1 holds the MenuHostHelper
     * from setContentSrc, which toString and WolLoaderFactory$8 id 6 also read.
     */
    public Object settings;

    /**
     * For each file change listener, finds the key whose file handle belongs to this factory. It
     * then tells every tag-notify consumer of each content registry registered on that file which
     * property changed. The key search runs under the lock of the listener's blPosCtrl.
     */
    public static void notifyItemChanged(WolLoaderFactory factory, String propertyName) {
        Objects.toString((DataItemContainer) factory.urlDecoderToolbox);
        for (DataFileRegistry$FileChangeListener listener : (CopyOnWriteArrayList<DataFileRegistry$FileChangeListener>) factory.mLocaleRes) {
            BlAdapterCtrl ctrl = listener.this$0;
            Object fileKey;
            synchronized (ctrl.blPosCtrl) {
                // find the key of the file handle belonging to this factory
                HashMap blList = (HashMap) ctrl.blList;
                // A null blList is treated as empty, so fileKey ends up null.
                Iterator iterator = (blList != null ? blList.keySet() : Collections.EMPTY_SET).iterator();
                FileHandle handle;
                // Keys are scanned until a handle whose mFile is this factory is found or the keys
                // run out.
                do {
                    if (!iterator.hasNext()) {
                        fileKey = null;
                        break;
                    }
                    fileKey = iterator.next();
                    handle = (FileHandle) ctrl.getHandle(fileKey);
                } while (handle == null || handle.mFile != factory);
            }
            for (FileContentRegistry$FileConsumerImpl consumer : (List<FileContentRegistry$FileConsumerImpl>) ctrl.getRegisteredConsumer(fileKey)) {
                MetadataRepo registry = consumer.this$0;
                Object intKey = consumer.intKey;
                FileContentRegistry$FileContentHandle contentHandle = (FileContentRegistry$FileContentHandle) ((BlAdapterCtrl) registry.mEmojiCharArray)
                        .getHandle(intKey);
                // Consumers whose content handle no longer exists are skipped. The consumer list
                // is fetched once per content key, before the tag consumers are notified.
                if (contentHandle != null) {
                    List registeredConsumer = ((BlAdapterCtrl) registry.mEmojiCharArray).getRegisteredConsumer(intKey);
                    for (FileContentRegistry$TagNotifyConsumer tagConsumer : (ArrayList<FileContentRegistry$TagNotifyConsumer>) registry.mRootNode) {
                        tagConsumer.notifyChange(intKey, propertyName, contentHandle, registeredConsumer);
                    }
                }
            }
        }
    }

    /**
     * Role 0 constructor; mImageAndLinkedContentLoader and mImageOnlyLoader stay null in this role
     * unless assigned later.
     */
    public WolLoaderFactory(LibraryInfoCacheImpl lib, StorageInfoFactory storage, BlKeyFactory blKeyFactory, AppSettingsCtrl settings) {
        classId = 0;
        mLocaleRes = new SearchLocaleRes(JWHelperApplication.getContext(), 2);
        this.lib = lib;
        this.storage = storage;
        this.blKeyFactory = blKeyFactory;
        this.settings = settings;
        urlDecoderToolbox = new MenuHostHelper(new GlideExperiments(lib), new DecoderWorker(0));
    }

    public WolLoaderFactory() {
        classId = 1;
        // Starting from a completed future lets the first requestContent combine with it
        // immediately.
        blKeyFactory = CompletableFuture.completedFuture(Boolean.FALSE);
        urlDecoderToolbox = new DataItemContainer();
        mLocaleRes = new CopyOnWriteArrayList<>();
        // The listener is created here but registered with the container only in setContentSrc.
        mImageOnlyLoader = new DataContentXmlBase$ItemChangedListener(this);
        storage = new IndexTaskManager();
    }

    /**
     * Set params for external data source. Should be set before data can be loaded
     * @param settings Settings for external data
     * @param linkedSrcContent Src to external data
     */
    public void setContentSrc(MenuHostHelper settings, ObservableProperty linkedSrcContent) {
        // Role 1 only, because storage is cast to IndexTaskManager. The content controller receives
        // its context and message view before the change listener is registered.
        this.settings = settings;
        this.mImageAndLinkedContentLoader = linkedSrcContent;
        IndexTaskManager contentCtrl = (IndexTaskManager) this.storage;
        contentCtrl.asyncLoader = settings;
        contentCtrl.indexRegistry = new DataContentXmlBase$2(this, 0);
        NotifyKeyValueListImpl content = (DataItemContainer) this.urlDecoderToolbox;
        DataContentXmlBase$ItemChangedListener changeListener = (DataContentXmlBase$ItemChangedListener) this.mImageOnlyLoader;
        synchronized (content.mContentChangedNotificationListener) {
            content.mContentChangedNotificationListener.add(changeListener);
        }
    }

    /**
     * Requests the item from the IndexTaskManager; propertyName may be null, as requestReload
     * passes. Failures are mapped through TaskBibleChpDwnl$2, and the result is combined with the
     * latest write future before ContentByKeyLookup runs, so a lookup waits for any pending
     * writeToStorage.
     */
    public CompletableFuture requestContent(String propertyName) {
        return ((IndexTaskManager) storage).requestItem(propertyName)
                .exceptionally(new TaskBibleChpDwnl$2(2))
                .thenCombine((CompletableFuture) blKeyFactory, new DataContentXmlBase$ContentByKeyLookup(this));
    }

    /**
     * Queues the task and adds a main-thread step, TaskPubDwnl$1 with id 12. Callers chain their
     * own steps on the returned future.
     */
    public CardView$1 addTask(AsyncTask task) {
        return mLoader.addTask(task).thenOnMainThread(new TaskPubDwnl$1(task, 12));
    }

    @Override
    public String toString() {
        // Only role 1 has its own text, which shows the settings field.
        switch (classId) {
            case 1:
                return "DataContentXmlBase{" + (MenuHostHelper) settings + "}";
            default:
                return super.toString();
        }
    }

    /*
     * Updates library content of one randomly chosen locale.
     */
    public void reloadLibrary() throws WolException {
        StorageLibrary libraryInfo = ((StorageInfoFactory) storage).getLibraryStorage();
        List<Locale> locales = libraryInfo.getExistingLocales();
        // With no stored locales there is nothing to update, and no task is queued.
        if (locales.isEmpty()) {
            return;
        }

        // only one of the existing locales is updated per call, chosen randomly
        Locale randomLocale = locales.get(new Random().nextInt(locales.size()));
        Log.i(WolLoaderFactory.class.getSimpleName(), "Library update started for locale " + randomLocale);
        // No page search is attached to this reload.
        load(Trace.createCatParentIdent(randomLocale), null);
    }

    public Object getContent(String propertyName, boolean create) {
        IndexTaskManager contentCtrl = (IndexTaskManager) this.storage;
        // A loaded item is returned directly. Otherwise an asynchronous request is started and
        // null is returned.
        if (((TintInfo) contentCtrl.ntsManager).isLoaded(propertyName, true)) {
            Object result = ((DataItemContainer) urlDecoderToolbox).getItem(propertyName, false);
            // When create is set, a missing but loaded item is made by createBonusItem and
            // published to the index manager. An UnimplementedTagException is rethrown as an
            // IllegalStateException.
            if (result == null && create) {
                ObservableProperty linkContentLoader = (ObservableProperty) this.mImageAndLinkedContentLoader;
                try {
                    result = linkContentLoader.createBonusItem(propertyName);
                    contentCtrl.publish(new ItemInfo(propertyName, result));
                    return result;
                } catch (UnimplementedTagException exc) {
                    throw new IllegalStateException(exc);
                }
            } else {
                return result;
            }
        }
        // request item, asynchron
        requestContent(propertyName);
        return null;
    }

    /*
     * Loads given item.
     * @param item Item to be loaded
     * @throws WolException Item type is not supported
     */
    public CardView$1 load(LibraryItemIdent item, PageSearch pageSearch) throws WolException {
        // Every supported branch assigns this; an unknown ident type throws WolException with code
        // 3 instead.
        CardView$1 loadingFuture = null;
        StorageInfoFactory storage = (StorageInfoFactory) this.storage;
        WolToLibIdentDecoder identHandler = new WolToLibIdentDecoder((SearchLocaleRes) mLocaleRes);
        // Ident types are tested in this order, so an ident matching several types takes the first
        // matching branch.
        if (item instanceof IdentFactory$CatParentKeyImpl) {
            IdentFactory$CatParentKeyImpl catKey = (IdentFactory$CatParentKeyImpl) item;
            GlideExperiments linkHandler = new GlideExperiments(identHandler, 21);
            TaskLibCatListLoad loadTask = new TaskLibCatListLoad(catKey, linkHandler, (SearchLocaleRes) mLocaleRes,
                    storage.getLibraryStorage(), (MetadataRepo) mImageOnlyLoader);
            // store full library refresh time
            ((AppSettingsCtrl) settings).set(AppSettings.SET_LAST_BOOKLIST_RELOAD, System.currentTimeMillis());
            // After the catalogue task finishes, WolLoaderFactory$2 id 0 updates the default Bible
            // flag for the item's locale on the main thread.
            loadingFuture = addTask(loadTask).thenOnMainThread(new WolLoaderFactory$2(this, 0, item));
        } else if (item instanceof PublicationIdentKey) {
            PublicationIdentKey pubKey = (PublicationIdentKey) item;
            GlideExperiments servSearchResultHandler = new GlideExperiments(identHandler, 21);
            TaskLibSearchForPub chpKeyTask = new TaskLibSearchForPub(pubKey, servSearchResultHandler);
            // The search result is handled on a worker thread by WolLoaderFactory$3 id 0, which
            // queues the actual publication download.
            loadingFuture = addTask(chpKeyTask).thenOnWorkerThread(new WolLoaderFactory$3(this, 0, pubKey));
        } else if (item instanceof BibleIdKey) {
            BibleIdKey bibleIdent = (BibleIdKey) item;
            StorageBibleImpl bibleStorage = storage.getBibleStorage().get(bibleIdent);
            String structureFilePath = bibleStorage.getBibleStructureDataPath();
            File structureFile = new File(structureFilePath);
            String translationKey = ((IdentFactoryBible$BibleIdKeyImpl) bibleIdent).mBibleKey;
            Option$1 downloader = new Option$1(3);
            WolParserBible parser = new WolParserBible();
            GlideExperiments metaData = new GlideExperiments(19);

            // reuse existing, or partially downloaded (.temp), bible structure data
            structureFile.toString();
            // The complete structure file is preferred. The .temp file that WolLoaderFactory$2
            // writes while data is incomplete is used only when the complete file is missing.
            if (!structureFile.exists()) {
                structureFile = new File(structureFile.getAbsolutePath() + ".temp");
            }
            BibleDataBase$BibleBooks books = null;
            try {
                if (structureFile.exists()) {
                    structureFile.toString();
                    books = new DecoderWorker(structureFile.getAbsolutePath()).getBibleData();
                }
            } catch (IOException e) {
                Log.e("BibleDataCreator", "Problem loading existing bible structure file! " + e);
            }
            metaData.experiments = books == null ? new BibleDataBase$BibleBooks() : books;
            metaData.isComplete();

            // No completion step is chained onto the Bible task in this method.
            loadingFuture = addTask(new TaskAddBibleBookDwnl(translationKey, downloader,
                    parser, metaData, bibleStorage, (MenuHostHelper) urlDecoderToolbox, (BlKeyFactory) blKeyFactory));
        } else if (item instanceof ChpKeyIdent) {
            ChpKeyIdent chpIdent = (ChpKeyIdent) item;
            chpIdent.toString();
            String textInfo = chpIdent.getChapterKey();
            ChapterMeta existInfo = new ChapterMeta();
            existInfo.printName = textInfo;
            ChapterParsingTarget textTarget = new ChapterParsingTarget(chpIdent, existInfo,
                    (MenuHostHelper) urlDecoderToolbox, (BlKeyFactory) blKeyFactory);
            String linkInfo = existInfo.getPrintableName();
            String chapterBaseUrl = Env.getChapterContentBaseUrl(chpIdent.getLocale());
            // The chapter URL is the locale's base URL directly followed by the chapter key.
            String chapterUrl = chapterBaseUrl + chpIdent.getChapterKey();
            WolParserChapter parser = new WolParserChapter();
            LinkedContentLoader externContentLoader = (LinkedContentLoader) mImageAndLinkedContentLoader;

            TaskChpDwnl chapterTask = new TaskChpDwnl(chapterUrl, textTarget, parser, externContentLoader, linkInfo);
            chapterTask.isParseParentInfo = true;

            CardView$1 chapterFuture = addTask(chapterTask);
            StorageChpContent contentStorage = (StorageChpContent) storage.get(StorageInfoFactory.KEY_STORAGE_CACHED);

            // After the download and its subtasks finish, WolLoaderFactory$8 id 11 replaces the
            // chapter in the cached storage and yields TRUE or FALSE. WolLoaderFactory$4 id 0 then
            // notifies the library cache on the main thread.
            loadingFuture = chapterFuture.createTaskAndSubtaskFuture(new WolLoaderFactory$8(contentStorage, (LibraryInfoCacheImpl) lib), null)
                    .thenOnMainThread(new WolLoaderFactory$4(this, item, chpIdent, 0));
        } else {
            String logInfo = "Invalid key " + item;
            throw new WolException(3, logInfo);
        }
        // With a page search, DecoderWorker id 22 is added as a main-thread step. Its returned
        // future is not kept, and loadingFuture itself is returned.
        if (pageSearch != null) {
            loadingFuture.thenOnMainThread(new DecoderWorker(pageSearch, item, 22, false));
        }
        return loadingFuture;
    }

    /**
     * Updates wol_default for given locale
     */
    public void updateWolDefaultBibleIdent(Locale locale) throws WolException, IOException {
        // Reads the locale's default Bible key, builds the Bible ident from it, and sets the
        // "wol_default" flag on that Bible's storage. IO and WolException failures go to the
        // caller.
        String wolKeyName = Option$1.loadWolDefaultBibleString(locale);

        Pattern stringElements = IdentFactoryBible.PATTERN_BIBLE_KEY_BASE;
        IdentFactoryBible$BibleIdKeyImpl key2 = new IdentFactoryBible$BibleIdKeyImpl(wolKeyName, locale);

        StorageBibleImpl bibleStorage = ((StorageInfoFactory) storage).getBibleStorage().get(key2);
        bibleStorage.setDefaultBibleFlag("wol_default");
    }

    /**
     * Queues a Bible-studies download for one chapter. Two idents are built from the same book,
     * chapter and translation key: one for the extras content and one for the plain Bible chapter.
     */
    public void loadBibleExtras(IdentFactoryBible$BibleIdKeyImpl key, int bookId, int chapterId) {
        StorageBibleImpl bibleStorage = ((StorageInfoFactory) storage).getBibleStorage().get(key);
        Objects.toString(key);
        String translationKey = key.mBibleKey;

        BibleChapterIdent bibleIdent = IdentFactoryBible.createChapterIdent(bookId, chapterId, translationKey);
        BibleExtraChpIdent chpIdent = new BibleExtraChpIdent(translationKey, bookId, chapterId);

        BibleExtrasParsingTarget parsingTarget = new BibleExtrasParsingTarget(chpIdent, bibleIdent, bibleStorage,
                (SearchLocaleRes) mLocaleRes, (MenuHostHelper) urlDecoderToolbox, (BlKeyFactory) blKeyFactory);
        WolParserBibleStudies parser = new WolParserBibleStudies((SearchLocaleRes) mLocaleRes);
        TaskBibleStudiesDwnl task = new TaskBibleStudiesDwnl(chpIdent, new Option$1(3), parser, parsingTarget);
        CardView$1 taskFuture = addTask(task);
        // After the task and its subtasks, WolLoaderFactory$7 id 0 saves the parsed extras.
        // WolLoaderFactory$2 id 1 then notifies the cache for the Bible chapter on the main
        // thread.
        taskFuture.createTaskAndSubtaskFuture(new WolLoaderFactory$7(parsingTarget, 0), null)
                .thenOnMainThread(new WolLoaderFactory$2(this, 1, bibleIdent));
    }

    public void loadBibleGallery(IdentFactoryBible$BibleIdKeyImpl bibleIdent, int bookId) {
        StorageBibleImpl bibleStorage = ((StorageInfoFactory) storage).getBibleStorage().get(bibleIdent);
        WolParserGallery parser = new WolParserGallery();
        TaskFindGalleryChp galleryTask = new TaskFindGalleryChp(bibleIdent, bookId, parser, bibleStorage,
                (LibraryInfoCacheImpl) lib, (BlKeyFactory) blKeyFactory, (MenuHostHelper) urlDecoderToolbox);
        // The gallery task gets mImageOnlyLoader as its parser controller, and no completion step
        // is added here.
        galleryTask.mParserController = (MetadataRepo) mImageOnlyLoader;
        addTask(galleryTask);
    }

    /*
     * Drops all loaded items, marks completely loaded ones as outdated and requests everything again.
     */
    public CompletableFuture requestReload() {
        NotifyKeyValueListImpl content = (DataItemContainer) this.urlDecoderToolbox;
        PositionedKeyValueListImpl innerList = content.mInnerList;
        HashMap map = innerList.map;
        ListIterator iterator = innerList.insertOrder.listIterator();
        // Each key is removed from both the insertion-order list and the map, and every registered
        // change listener is then notified for that key.
        while (iterator.hasNext()) {
            Object key = iterator.next();
            map.get(key);
            iterator.remove();
            map.remove(key);
            for (DataContentXmlBase$ItemChangedListener listener : (CopyOnWriteArrayList<DataContentXmlBase$ItemChangedListener>) content.mContentChangedNotificationListener) {
                notifyItemChanged(listener.this$0, (String) key);
            }
        }
        // Complete items become OUTDATED and every other state, including SIDE_LOAD, is removed.
        // For example, {a: COMPLETE, b: SIDE_LOAD} becomes {a: OUTDATED}.
        TintInfo loadState = (TintInfo) ((IndexTaskManager) storage).ntsManager;
        Iterator stateIterator = ((HashMap) loadState.mTintList).entrySet().iterator();
        while (stateIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) stateIterator.next();
            if (entry.getValue() == ItemState.COMPLETE) {
                entry.setValue(ItemState.OUTDATED);
                continue;
            }
            stateIterator.remove();
        }
        // mHasTintMode is cleared before the new request is made with a null key.
        loadState.mHasTintMode = false;
        return requestContent(null);
    }

    /**
     * Marks each named item as SIDE_LOAD, overwriting any earlier state; a later requestReload
     * drops these marks.
     */
    public void setSideLoadItems(List list) {
        IndexTaskManager contentCtrl = (IndexTaskManager) this.storage;
        for (String propertyName : (List<String>) list) {
            ((HashMap) ((TintInfo) contentCtrl.ntsManager).mTintList).put(propertyName, ItemState.SIDE_LOAD);
        }
    }

    public CardView$1 writeToStorage(boolean skipLoad) {
        IndexTaskManager contentCtrl = (IndexTaskManager) this.storage;
        Log.i("DataContentXmlBase", "Writing " + this);
        CompletableFuture loadFuture;
        // make sure content is loaded before it gets written
        if (!skipLoad && !((TintInfo) contentCtrl.ntsManager).isLoaded(null, false)) {
            loadFuture = contentCtrl.requestItem(null).thenApply(new WolParserBible$1(this, 2));
        } else {
            loadFuture = null;
        }
        // When no load is needed, the task starts from an already completed future.
        CompletableFuture startFuture = loadFuture == null ? CompletableFuture.completedFuture(null) : loadFuture;
        CardView$1 writeFuture = mLoader.addTask(new AsyncTaskHandler$CreateTaskFutureTask(startFuture))
                .thenOnWorkerThread(new TaskPubDwnl$1(this, 3));
        // The new write future is stored so that later requestContent calls wait for this write
        // before they look up content.
        blKeyFactory = (CompletableFuture) writeFuture.mCardBackground;
        return writeFuture;
    }
}
