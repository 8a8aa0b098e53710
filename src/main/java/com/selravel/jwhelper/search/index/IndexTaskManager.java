/*
 * One class serves several roles, chosen by the constructor and recorded in classId, with the
 * public Object fields reinterpreted per role and cast by each method to the types it needs. As a
 * search-index manager (the constructor taking LibraryInfoCacheImpl) it opens one index writer per
 * locale and feeds it chapter texts from Bible translations and publications, and chapter notes,
 * each through a chain of futures that ends in a write. As a content loader (the no-argument
 * constructor) it tracks per-tag load states, hands out futures for requested items and runs one
 * DataLoadingTask at a time, completing those futures as publish and onLoaderRunComplete report
 * progress. Other methods route meta-list consumers, drive search filters and the suggest view, or
 * edit user highlight styles in the dialog built by the Context constructor.
 */
package com.selravel.jwhelper.search.index;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.selravel.jwhelper.merged.ListPopupWindow$StyleClassSelectedListener;
import com.selravel.jwhelper.merged.TintInfo;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.MainActivityViewModel$NoOpChpNtsConsumer;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.DataItemContainer;
import com.selravel.jwhelper.core.data.UnimplementedTagException;
import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$2;
import com.selravel.jwhelper.core.data.loader.DataLoadingTask;
import com.selravel.jwhelper.core.data.loader.ItemInfo;
import com.selravel.jwhelper.core.data.loader.ItemLoadListener;
import com.selravel.jwhelper.core.data.loader.ItemState;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteConsumer;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteHandle;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistryListener;
import com.selravel.jwhelper.highlight.styles.ColorHlSetting;
import com.selravel.jwhelper.highlight.styles.TextHlSetting;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$NoOpChpTxtConsumer;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.LibIdentKeyWrapper;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.meta.MetaListConsumer;
import com.selravel.jwhelper.library.meta.MetaListHandle;
import com.selravel.jwhelper.library.registry.ConsumerWrapper;
import com.selravel.jwhelper.library.registry.MetaListGeneratedRegistry$GenMetaListHandle;
import com.selravel.jwhelper.library.registry.MetaListRegistry$MetaListHandleAndDescCreator;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;
import com.selravel.jwhelper.notes.registry.NtsOwnerRef;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.search.BaseChildFilter;
import com.selravel.jwhelper.search.BaseChildFilter$SelectableFilter;
import com.selravel.jwhelper.search.MeetingItemSearch$1$1;
import com.selravel.jwhelper.search.OnlineSearchFilter;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.search.StaticFilter;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.ui.PollingProgressDialog$1;
import com.selravel.jwhelper.ui.controls.search.CombinedFilterList;
import com.selravel.jwhelper.ui.controls.search.PreFilterAdapter;
import com.selravel.jwhelper.ui.controls.search.SearchMode;
import com.selravel.jwhelper.ui.controls.search.SearchResultsAdapter;
import com.selravel.jwhelper.ui.controls.search.SearchSuggestView;
import com.selravel.jwhelper.ui.controls.search.SearchSuggestsWidget$ResultsListener;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.ui.settings.styles.ColorChooserView;
import com.selravel.jwhelper.ui.settings.styles.ColorChooserView$SeekBarValueListener;
import com.selravel.jwhelper.ui.settings.styles.StylingOptionsAdapter;
import com.selravel.jwhelper.wol.SavePubInfoTask;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ObservableProperty;

import org.apache.lucene.document.Document;
import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.ConverterManager;

public final class IndexTaskManager implements IndexWriteConsumer {
    
    /**
     * Set to a value from 0 to 4 by the five constructors; in this class only toString reads it,
     * and it prints the loader form for 1.
     */
    public final byte classId;
    /**
     * Role-dependent slots. For the index manager, writerHandles maps Locale to IndexWriteHandle;
     * for the loader, indexRegistry is a TintInfo of per-tag states, lib is the list holding the
     * running task and writerHandles maps each tag to its pending future; for the style dialog,
     * indexRegistry is the color chooser and lib is the spinner.
     */
    public Object indexRegistry;
    public Object ntsManager;
    public Object storageFactory;
    public Object lib;
    public Object asyncLoader;
    public Object writerHandles;
    public Object contentHelper;

    /**
     * Meta-list routing setup: asyncLoader becomes a MetadataRepo built with 30, and both that
     * repo's consumer registration and the given file registry receive a creator built around this
     * instance. registerConsumer and unregisterConsumer use this repo for idents that are not
     * generated; contentHelper and writerHandles are kept for building the generated registry
     * later.
     */
    public IndexTaskManager(MetadataRepo storageFactory, DataFileRegistry registry, BlKeyFactory lib, SearchLocaleRes contentHelper, ContMainView$3 writerHandles) {
        this.classId = 2;
        this.storageFactory = storageFactory;
        this.lib = lib;
        this.contentHelper = contentHelper;
        this.writerHandles = writerHandles;
        MetadataRepo repo = new MetadataRepo(30);
        this.asyncLoader = repo;
        ConsumerRegistration registration = new ConsumerRegistration((byte) 0);
        this.indexRegistry = registration;
        MetaListRegistry$MetaListHandleAndDescCreator creator = new MetaListRegistry$MetaListHandleAndDescCreator(this);
        ((ConsumerRegistration) repo.mEmojiCharArray).mHandleCreator = creator;
        registry.mCreator = new MetaListRegistry$MetaListHandleAndDescCreator(this);
        repo.setFileRegistry(registry);
        registration.mHandleCreator = new UpdateInfoParser((byte) 9);
        repo.addContentChangeListener(new HlInfoRegistryListener((byte) 2));
    }

    /**
     * Loader setup: states start empty and no task is queued. ntsManager (the data source handed
     * to each DataLoadingTask), asyncLoader and storageFactory are not set here and must be
     * assigned before loading starts and items are published; contentHelper may stay null, which
     * means no listeners.
     */
    public IndexTaskManager() {
        this.classId = 1;

        this.indexRegistry = new TintInfo();
        this.lib = new ArrayList<>();
        this.writerHandles = new HashMap<>();
    }

    /**
     * lib starts null, so the first setMode call with any mode differs from it and applies that
     * mode; writerHandles holds a results listener tied to this instance.
     */
    public IndexTaskManager(MenuBarViewModel asyncLoader)
    {
        this.classId = 3;

        this.lib = null;
        this.writerHandles = new SearchSuggestsWidget$ResultsListener(this);
        this.asyncLoader = asyncLoader;
    }

    /**
     * Index-manager setup: writer handles start empty and are opened per locale on demand by
     * getWriterHandle. asyncLoader and ntsManager are not set here, and indexLocalContent and
     * requestChpNtsIndexer need them assigned first.
     */
    public IndexTaskManager(MetadataRepo indexRegistry, CardView$1 storageFactory, MenuHostHelper helper, LibraryInfoCacheImpl lib) {
        this.classId = 0;
        this.writerHandles = new HashMap<>();
        this.indexRegistry = indexRegistry;
        this.storageFactory = storageFactory;
        this.lib = lib;
        this.contentHelper = new HlPreview(lib.storage, helper, (byte)7);
    }

    /**
     * The dialog is created here but not shown; the spinner gets its StylingOptionsAdapter before
     * the selection listener is attached.
     */
    public IndexTaskManager(Context context) {
        this.classId = 4;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_userstyle_selector, null);
        this.indexRegistry = (ColorChooserView)view.findViewById(R.id.dialog_userstyle_colorchoose_layout);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle(R.string.Settings_Caption_Edit_UserStyles);
        builder.setPositiveButton("ok", new PollingProgressDialog$1(this, (byte)1));
        this.storageFactory = builder.create();
        Spinner spinner = (Spinner)view.findViewById(R.id.dialog_userstyle_spinner_stylelist);
        this.lib = spinner;
        Context viewContext = view.getContext();
        StylingOptionsAdapter adapter = new StylingOptionsAdapter(viewContext);
        this.contentHelper = adapter;
        ((Spinner)this.lib).setAdapter(adapter);
        ((Spinner)this.lib).setOnItemSelectedListener(new ListPopupWindow$StyleClassSelectedListener(this, (byte)1));
    }

    /**
     * Starts loading only while some request is pending. The pending-map check runs outside the
     * lock, and the task list is both the lock and the slot: a new DataLoadingTask is queued only
     * when the list is empty, so this method adds at most one task to it, and the SavePubInfoTask
     * run after the task is handed that same task.
     */
    public final void checkAndTriggerLoadingIfNeeded() {
        if (!((HashMap)this.writerHandles).isEmpty()) {
            synchronized (((ArrayList)this.lib)) {
                // only one loading task at a time
                if (((ArrayList)this.lib).isEmpty()) {
                    DataLoadingTask task = new DataLoadingTask((ConverterManager) this.ntsManager, this);
                    ((ArrayList)this.lib).add(task);

                    AsyncTaskHandler handler = ((AsyncTaskHandler) this.asyncLoader);
                    DetailedLoader$TaskFutureImpl ret = handler.addTask(task);
                    ret.thenRun(new SavePubInfoTask(this, task, (byte)2));
                }
            }
        }
    }

    /**
     * Unregisters this consumer for each locale that getWriterHandle opened; the map of handles
     * itself is left as is.
     */
    public final void close() {
        Iterator iterator = ((HashMap)this.writerHandles).keySet().iterator();

        while(iterator.hasNext()) {
            Locale locale = (Locale)iterator.next();
            ((SearchIndexRegistration)((MetadataRepo)this.indexRegistry).mRootNode).unregisterConsumer(locale, this);
        }

    }

    /**
     * Lazily opens and caches one handle per locale: the first call for a locale registers this
     * instance and stores the handle, and later calls for an equal Locale return the cached one.
     */
    public final IndexWriteHandle getWriterHandle(Locale locale) {
        HashMap writers = (HashMap)this.writerHandles;
        IndexWriteHandle handle = (IndexWriteHandle)writers.get(locale);
        if (handle == null) {
            handle = ((MetadataRepo)this.indexRegistry).register(locale, this);
            writers.put(locale, handle);
        }
        return handle;
    }

    /**
     * Indexes the user notes of one locale and returns early when the notes folder is absent. Each
     * matching note file is requested asynchronously, and its indexer is handed, together with the
     * locale's writer handle, to a MeetingItemSearch$1$1; the method does not wait for any of
     * these futures.
     */
    public final void indexAllNts(Locale locale) throws IOException {
        HlPreview contentHelper = (HlPreview)this.contentHelper;
        File notesDir = new File((((MenuHostHelper)contentHelper.viewWithPreviewHl)).getNotesBasePath(locale));
        if (!notesDir.exists()) {
            return;
        }

        notesDir.toString();
        File[] parNoteArr = notesDir.listFiles();
        for(File file : parNoteArr) {
            String fileName = file.getName();
            if(file.getName().endsWith("_UserParagraphNotes.xml.gz"))
            {
                // The key is regex group 1, matched case-insensitively; the group is greedy, so
                // "ab_cd_UserParagraphNotes.xml.gz" gives "ab_cd". A name containing a character
                // other than letters, digits, '_' and '-', such as a dot, fails the match and
                // leaves the key null.
                Pattern pattern = Pattern.compile("(?i)([a-z0-9_-]+)_User[a-z]+Notes\\.xml\\.gz");
                Matcher matcher = pattern.matcher(fileName);
                String key = null;
                if (matcher.matches()) {
                    key = matcher.group(1);
                }
                UserNoteListType ntType = null;
                fileName = file.getName();
                if(fileName.contains("_UserParagraphNotes"))
                    ntType = UserNoteListType.NOTE_TYPE_DEFAULT;
                else if(fileName.contains("_nts-perm"))
                    ntType = UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT;
                // The chapter ident is built from that key and the locale even when the key is
                // null.
                ChpKeyIdent ident = new IdentFactory$ChpIdentImpl(key, locale);
                IndexWriteHandle handle = getWriterHandle(locale);
                requestChpNtsIndexer(ident, ntType).thenAccept(new MeetingItemSearch$1$1(handle, (byte)1));
                continue;
            }
            file.toString();
        }
    }

    /**
     * Indexes every chapter file of one Bible translation. The translation folder holds one folder
     * per book, named by the book number; folders with other names are skipped, as are plain files
     * at that level.
     */
    public final void indexBible(BibleIdKey bibleIdKey) {
        HlPreview contentHelper = (HlPreview)this.contentHelper;
        HlPreview dataSource = (HlPreview)((MetadataRepo)contentHelper.removeSpan).mEmojiCharArray;
        StorageBibleImpl storageBibleImpl = ((HlPreview)dataSource.viewWithPreviewHl).get(bibleIdKey);
        File translationLibDir = new File(storageBibleImpl.getTranslationDir());
        File[] bookDirs = translationLibDir.listFiles();
        if (bookDirs == null) {
            return;
        }
        for(File file : bookDirs) {
            if (!file.isDirectory()) {
                continue;
            }
                int bibleBookNumber = 0;
                try {
                    bibleBookNumber = Integer.parseInt(file.getName());
                } catch(NumberFormatException e) {
                    file.getName();
                    e.getMessage();
                    continue;
                }
            File[] chpFiles = file.listFiles();
            for(File chpFile : chpFiles) {
                String chpFileName = chpFile.getName();
                // Chapter file names must start with the chapter number followed by '_', so
                // "12_text" gives chapter 12; a name without '_' makes substring throw.
                int chapterNum = Integer.parseInt(chpFileName.substring(0, chpFileName.indexOf('_')));
                BibleChapterIdent bibleIdent = IdentFactoryBible.createChapterIdent(bibleBookNumber, chapterNum,
                        ((IdentFactoryBible$BibleIdKeyImpl) storageBibleImpl.mBibleIdKey).mBibleKey);
                // Each chapter gets a new token so IndexTaskManager$ChpTxtIndexerCreator can unregister exactly this
                // registration once the text has arrived.
                LibraryInfoCacheImpl$NoOpChpTxtConsumer token = new LibraryInfoCacheImpl$NoOpChpTxtConsumer((byte)3);
                ((LibraryInfoCacheImpl)this.lib).registerChpTxtConsumer(bibleIdent, token).requestChpTxt()
                        .thenApply(new IndexTaskManager$ChpTxtIndexerCreator(this, bibleIdent, token))
                        .thenAccept(new IndexTaskManager$$ExternalSyntheticLambda0(this, bibleIdent, (byte)0));
            }
        }
    }

    /**
     * Queues a re-index task for every locale with existing content.
     */
    public final void indexLocalContent(boolean dumpOldIndex) {
        // Locales come from the storage behind contentHelper. One ReIndexTask per locale is queued
        // on asyncLoader; each task shares the library cache, the storage factory and this
        // instance, and carries the same dumpOldIndex flag.
        for(Locale locale: (ArrayList<Locale>) ((MetadataRepo) ((HlPreview) this.contentHelper).removeSpan).getExistingLocales()) {
            ReIndexTask task = new ReIndexTask(locale, ((LibraryInfoCacheImpl)this.lib), (CardView$1) this.storageFactory, this);
            task.mDumpOldIndex = dumpOldIndex;
            ((AsyncTaskHandler) this.asyncLoader).addTask(task);
        }
    }

    /**
     * Indexes every "_content.xml.gz" file directly inside the locale's chapterText folder;
     * subfolders are not entered. The folder path is the base path with "chapterText" appended
     * without a separator, so the base path has to end in one.
     */
    public final void indexPublications(Locale locale) {
        HlPreview dataSource = (HlPreview)((MetadataRepo)((HlPreview)this.contentHelper).removeSpan).mEmojiCharArray;
        File libDir = new File(dataSource.getBasePath(locale).concat("chapterText"));
        if (!libDir.exists() || !libDir.isDirectory()) {
            return;
        }

        Log.i("StorageDefault", "Index files in " + libDir.getAbsoluteFile());

        for(File file : libDir.listFiles()) {
            if(file.isDirectory()) {
                continue;
            }

            if (!file.getName().endsWith("_content.xml.gz")) {
                continue;
            }
            Log.i("StorageDefault", "Indexing file " + file.getAbsolutePath());
            // chapter key is the file name without the "_content.xml.gz" suffix
            String fileName = file.getName();
            String chapterKey = null;
            if (!fileName.contains("/")) {
                // suffixStart equals the key length, and only keys of two or more characters are
                // kept: "ab_content.xml.gz" gives "ab", while "a_content.xml.gz" leaves the key
                // null and still starts a request.
                int suffixStart = fileName.indexOf("_content.xml.gz");
                if (suffixStart >= 2) {
                    chapterKey = fileName.substring(0, suffixStart);
                }
            }
            ChpKeyIdent ident = new IdentFactory$ChpIdentImpl(chapterKey, locale);
            // This is the same chain as in indexBible: register, request the text, turn it into an
            // indexer, then write it through the locale's writer handle; the method does not wait
            // for it.
            LibraryInfoCacheImpl$NoOpChpTxtConsumer token = new LibraryInfoCacheImpl$NoOpChpTxtConsumer((byte)3);
            ((LibraryInfoCacheImpl)this.lib).registerChpTxtConsumer(ident, token).requestChpTxt()
                    .thenApply(new IndexTaskManager$ChpTxtIndexerCreator(this, ident, token))
                    .thenAccept(new IndexTaskManager$$ExternalSyntheticLambda0(this, ident, (byte)0));
        }
    }

    /**
     * Opens a temporary search registration for the ident's locale and reads the "lastMod" field
     * stored with the chapter's meta document of the given type. A missing document, an
     * IOException or a stored value of 0 or less gives false; otherwise the result is whatever
     * isFileChangedSinceTs reports for that timestamp. The finally block unregisters the temporary
     * consumer on every path, including the early return.
     */
    public final boolean isIndexed(ChpKeyIdent ident, int type) {
        UpdateInfoParser consumer = new UpdateInfoParser((byte)23);
        Locale locale = ident.getLocale();
        MetadataRepo registry = (MetadataRepo)this.indexRegistry;
        IndexSearchHandle handle = registry.register(locale, consumer);

        try {
            String chapterKey = ident.getChapterKey();
            long lastMod = -1L;
            try {
                Document meta = handle.getSearchConnector().getMeta(type, chapterKey);
                if (meta != null) {
                    lastMod = meta.getField("lastMod").numericValue().longValue();
                }
            } catch (IOException e) {
                Log.e("IndexSearchHandle", "Index exception ", e);
            }

            if (lastMod <= 0L) {
                return false;
            } else {
                return ((HlPreview)this.contentHelper).isFileChangedSinceTs(lastMod, ident, type);
            }
        } finally {
            ((SearchIndexRegistration)registry.mTypeface).unregisterConsumer(locale, consumer);
        }
    }

    /**
     * Notifies each listener in contentHelper first, then marks the tag COMPLETE, and only then
     * checks the arguments: a null tag or item has already reached the listeners and the state map
     * before illegalState is called, and it is not stored in the item container.
     */
    public final void onItemLoaded(Object item, String tag) {
        ArrayList listeners = (ArrayList)this.contentHelper;
        if (listeners != null) {
            for (ItemLoadListener listener : (ArrayList<ItemLoadListener>) listeners) {
                listener.onItemComplete(tag, item);
            }
        }
        ((HashMap)((TintInfo)this.indexRegistry).mTintList).put(tag, ItemState.COMPLETE);
        DataContentXmlBase$2 dataContent = (DataContentXmlBase$2)this.storageFactory;
        NotifyKeyValueListImpl itemContainer = (DataItemContainer) dataContent.primeTools.blKeyFactory;
        if (tag != null && item != null) {
            itemContainer.put(tag, item);
            return;
        }
        LocalDate$ThrowHelper.illegalState("Tag and content item must not be null! ", tag, ": ", item);
    }

    /**
     * Completes futures after a loader run. The future under the null key completes only when
     * mHasTintMode is set and every recorded state is COMPLETE, COMPLETE_NOT_EXISTING or
     * LOAD_ERROR; an empty state map counts as done. For example, the states {a: COMPLETE, b:
     * LOADING} keep that future pending.
     */
    public final void onLoaderRunComplete() {
        TintInfo loadStates = (TintInfo)this.indexRegistry;
        HashMap requests = (HashMap)this.writerHandles;
        // the future stored under the null key waits for all items
        CompletableFuture allFuture = (CompletableFuture)requests.get(null);
        if (allFuture != null) {
            Iterator iterator = ((HashMap)loadStates.mTintList).values().iterator();

            boolean allDone = true;
            while(iterator.hasNext()) {
                ItemState state = (ItemState)iterator.next();
                if (state != ItemState.COMPLETE && state != ItemState.COMPLETE_NOT_EXISTING && state != ItemState.LOAD_ERROR) {
                    allDone = false;
                    break;
                }
            }

            if (allDone && loadStates.mHasTintMode) {
                allFuture.complete(null);
                requests.remove(null);
            }
        }

        Set keys = requests.keySet();
        // The keys are copied to an array first because the loop removes entries from the same
        // map; each tag that isLoaded reports as loaded has its future completed with the tag.
        for(String tag : (String[]) keys.toArray(new String[0])) {
            if(loadStates.isLoaded(tag, true)) {
                CompletableFuture future = (CompletableFuture)requests.remove(tag);
                if (future != null) {
                    future.toString();
                    future.complete(tag);
                }
            }
        }
    }

    /**
     * Success goes straight to onItemLoaded. On an error, every owner listed in the tools'
     * settings is marked write-protected, and onContentLoadError returns flags: value 2 still
     * stores the item, value 4 records LOAD_ERROR, and an UnimplementedTagException with neither 4
     * nor 8 set throws. With flags 6 the item is stored and marked COMPLETE, then its state is
     * overwritten with LOAD_ERROR.
     */
    public final void publish(ItemInfo info) {
        String itemTag = info.itemTag;
        Object item = info.item;
        Exception withError = info.withError;
        if (withError == null) {
            this.onItemLoaded(item, itemTag);
        } else {
            PrimeToolsImpl tools = ((DataContentXmlBase$2) this.storageFactory).primeTools;
            ArrayList settings = (ArrayList) tools.settings;
            if (settings != null) {
                Iterator iterator = settings.iterator();
                while(iterator.hasNext()) {
                    ((NtsOwnerRef) iterator.next()).owner.isWriteProtected = true;
                }
            }

            int errorFlags = ((ObservableProperty)tools.messageLiveData).onContentLoadError(itemTag, withError);
            if (withError instanceof UnimplementedTagException && (errorFlags & 8) == 0 && (errorFlags & 4) == 0) {
                StringBuilder message = new StringBuilder();
                message.append("Unhandled tag but no IGNORE or REPORT flag received for ");
                message.append(itemTag);
                message.append(" in onContentLoadError of ");
                message.append((DataContentXmlBase$2)this.storageFactory);
                message.append(". Did you implement ContentItemCreator in XmlInfo?");
                throw new IllegalStateException(message.toString(), withError);
            }

            if ((errorFlags & 2) != 0) {
                this.onItemLoaded(item, itemTag);
            }

            if ((errorFlags & 4) != 0) {
                ((HashMap)((TintInfo)this.indexRegistry).mTintList).put(itemTag, ItemState.LOAD_ERROR);
            }

            StringBuilder message = new StringBuilder();
            message.append("Exception handeld: ");
            message.append(withError);
            Log.e("ContentDataLoader", message.toString());
        }
    }

    /**
     * Generated idents go to a separate registry, created on first need from contentHelper and
     * writerHandles and kept in ntsManager; all other idents go to the MetadataRepo in
     * asyncLoader.
     */
    public final MetaListHandle registerConsumer(LibraryItemIdent ident, MetaListConsumer consumer) {
        LibIdentKeyWrapper wrapper = new LibIdentKeyWrapper(ident);
        MetaListHandle handle;

        if (MenuHostHelper.isGenerated(ident)) {
            MenuHostHelper generatedRegistry = this.ntsManager == null ? new MenuHostHelper((SearchLocaleRes) this.contentHelper, (ContMainView$3) this.writerHandles) : (MenuHostHelper)this.ntsManager;
            ntsManager = generatedRegistry;
            handle = (MetaListGeneratedRegistry$GenMetaListHandle) ((ConsumerRegistration)generatedRegistry.mOnInvalidateMenuCallback).registerConsumer(new LibIdentKeyWrapper(ident), consumer);
        } else {
            handle = (MetaListHandle) ((MetadataRepo) this.asyncLoader).registerConsumer(wrapper, consumer);
        }

        return handle;
    }

    /**
     * Always yields an NtsIndexer. IndexTaskManager$NtsIndexerCreator ignores the error, so a failed load gives an
     * indexer with null notes.
     */
    public final CompletableFuture requestChpNtsIndexer(ChpKeyIdent ident, UserNoteListType ntType) {
        // Registers a new consumer on each call, so each request has its own registration for the
        // ident.
        MainActivityViewModel$NoOpChpNtsConsumer consumer = new MainActivityViewModel$NoOpChpNtsConsumer((byte)1);
        ChpNtsHandle ntHandle = (ChpNtsHandle) ((MetadataRepo)this.ntsManager).registerChpNtsConsumer(ident, consumer);
        return ntHandle.requestChpNts(new TypeNtPath(ntType))
                .handle(new IndexTaskManager$NtsIndexerCreator(this, ident, ntType));
    }

    /**
     * Holds the pending-map monitor for both the loaded check and the request; an item that is
     * already loaded yields a future completed with its tag at once.
     */
    public final CompletableFuture requestItem(String tag) {
        synchronized ((HashMap)this.writerHandles) {
            if(((TintInfo)this.indexRegistry).isLoaded(tag, true)) {
                return CompletableFuture.completedFuture(tag);
            }
            return requestUnloadedItem(tag);
        }
    }

    /**
     * Repeated requests for one tag share a single future: two requests for "x" made before
     * loading finishes both get the future stored under "x". A tag's state becomes REQUESTED only
     * when it has no state or one outside the listed set, so an item already loading or done keeps
     * its state. A null tag sets mHasTintList instead of a state. The loading check runs on every
     * call, whether the request is new or not, and this method takes no lock itself.
     */
    public final CompletableFuture requestUnloadedItem(String tag) {
        HashMap requests = (HashMap)this.writerHandles;
        CompletableFuture future = (CompletableFuture)requests.get(tag);
        if (future == null) {
            TintInfo loadStates = (TintInfo)this.indexRegistry;
            HashMap states = (HashMap)loadStates.mTintList;
            if(tag == null) {
                // null key requests all items
                if(!loadStates.mHasTintList) {
                    loadStates.mHasTintList = true;
                }
            } else {
                ItemState state = (ItemState)states.get(tag);
                if(state != ItemState.REQUESTED && state != ItemState.REQUEST_SUBMITTED && state != ItemState.LOADING && state != ItemState.COMPLETE
                        && state != ItemState.COMPLETE_NOT_EXISTING && state != ItemState.LOAD_ERROR)
                    states.put(tag, ItemState.REQUESTED);
            }
            future = new CompletableFuture<>();
            requests.put(tag, future);
        }
        checkAndTriggerLoadingIfNeeded();
        return future;
    }

    /**
     * Applies a mode only when it is a different object from the current one. position tracks the
     * adapter row of the current selectable filter: it steps up for each selectable filter and
     * back down when that filter ends inactive, so it counts only shown rows. For example, with S1
     * active then active, S2 active then inactive and S3 inactive then active, S1 is row 0, S2 is
     * removed at row 1 and position returns to 0, and S3 is inserted at row 1.
     */
    public final void setMode(SearchMode mode) {
        if (mode != (SearchMode)this.lib) {
            this.lib = mode;
            PreFilterAdapter adapter = (PreFilterAdapter)this.storageFactory;
            List filterTypes = mode.mAvailableFilterTypes;
            int position = -1;

            for(int index = 0; index < adapter.mAllFilterList.size(); ++index) {
                BaseChildFilter filter = adapter.mAllFilterList.get(index);
                boolean selFilter = filter instanceof BaseChildFilter$SelectableFilter;
                if (selFilter) {
                    ++position;
                }

                boolean active;
                boolean visible;
                // Static filters are always set active and visible; an OnlineSearchFilter follows
                // the mode for being active but is set not visible.
                if (filter instanceof StaticFilter) {
                    active = true;
                    visible = true;
                } else {
                    active = filterTypes.contains(filter.getClass());
                    visible = active;
                    if (filter instanceof OnlineSearchFilter) {
                        visible = false;
                    }
                }

                boolean curActive = filter.mActive;
                boolean curVisState = curActive && filter.mIsVisible;

                filter.setActive(active);
                filter.mIsVisible = visible;
                filter.onSettingChanged();
                // A filter that has not searched yet runs with its stored constraint; a filter
                // that has already searched reports itself to its finished listener again.
                if (!filter.mSearchDone) {
                    filter.runSearch(filter.mConstraint);
                } else {
                    CombinedFilterList finishedListener = filter.mFinishedListener;
                    if (finishedListener != null) {
                        finishedListener.onFinished(filter);
                    }
                }

                if (selFilter) {
                    if (active) {
                        if (!curActive) {
                            adapter.notifyItemRangeInserted(position, 1);
                            continue;
                        }
                    } else if (curActive) {
                        adapter.notifyItemRangeRemoved(position, 1);
                        --position;
                        continue;
                    } else {
                        // off before and after: it holds no row
                        --position;
                        continue;
                    }

                    // For a filter that is active both before and after, a row-changed notice is
                    // sent only when its visible state flips.
                    if (curVisState != visible) {
                        adapter.notifyItemChanged(position);
                    }
                }
            }

        }
    }

    @Override
    public final String toString() {
        StringBuilder builder;
        switch(this.classId) {
            // Only the loader role prints its data source; every other role uses Object's default.
            case 1:
                builder = new StringBuilder();
                builder.append("ContentDataLoader{dataSrc=");
                builder.append((ConverterManager)this.ntsManager);
                builder.append("}");
                return builder.toString();
                default:
                    return super.toString();
        }
    }

    public final void unregisterConsumer(LibraryItemIdent ident, MetaListConsumer consumer) {
        LibIdentKeyWrapper wrapper = new LibIdentKeyWrapper(ident);
        if (this.ntsManager != null && MenuHostHelper.isGenerated(ident)) {
            ((ConsumerRegistration)((MenuHostHelper)this.ntsManager).mOnInvalidateMenuCallback).unregisterConsumer(wrapper, new ConsumerWrapper(consumer));
        } else {
            ((MetadataRepo)this.asyncLoader).unregisterConsumer(wrapper, consumer);
        }
    }

    /**
     * Refreshes the chooser for the style held in ntsManager, which must be set beforehand.
     */
    public final void updateForSelected() {
        updateForSelected((TextHlSetting)this.ntsManager);
    }

    /** Shows the color bars for a color style, hides them for any other. */
    public final void updateForSelected(TextHlSetting style) {
        ColorChooserView chooser = (ColorChooserView)this.indexRegistry;
        if (style instanceof ColorHlSetting) {
            int color = ((ColorHlSetting) style).color;
            // A color of 0 is replaced by Color.GREEN, so such a style shows green and the bars
            // start at alpha 255, red 0, green 255 and blue 0. All four bars share one listener
            // and span 0 to 255, the range of each ARGB channel.
            if (color == 0) color = Color.GREEN;
            chooser.setVisibility(View.VISIBLE);
            chooser.colorExampleView.setBackgroundColor(color);

            ColorChooserView$SeekBarValueListener listener = new ColorChooserView$SeekBarValueListener(chooser, (byte)0);
            SeekBar seekBar = chooser.seekAlpha;
            seekBar.setMax(255);
            seekBar.setProgress(Color.alpha(color));
            seekBar.setOnSeekBarChangeListener(listener);
            seekBar = chooser.seekRed;
            seekBar.setMax(255);
            seekBar.setProgress(Color.red(color));
            seekBar.setOnSeekBarChangeListener(listener);
            seekBar = chooser.seekGreen;
            seekBar.setMax(255);
            seekBar.setProgress(Color.green(color));
            seekBar.setOnSeekBarChangeListener(listener);
            seekBar = chooser.seekBlue;
            seekBar.setMax(255);
            seekBar.setProgress(Color.blue(color));
            seekBar.setOnSeekBarChangeListener(listener);
        } else {
            chooser.setVisibility(View.GONE);
        }
    }

    /**
     * Runs each child filter only when it is active, the query is non-null and the query is at
     * least mMinCharCnt long; otherwise the filter's results are cleared and an empty result is
     * published. With mMinCharCnt 3, "ab" clears and "abc" searches. The outer loop ends after one
     * pass at the return.
     */
    public final void updateSearchQuery(String query) {
        SearchResultsAdapter adapter = (SearchResultsAdapter)this.indexRegistry;
        Iterator iterator = adapter.mFilter.mChildFilter.iterator();
        while (true) {
            while(iterator.hasNext()) {
                BaseChildFilter filter = (BaseChildFilter)iterator.next();
                if (filter.mActive && query != null && query.length() >= filter.mMinCharCnt) {
                    filter.toString();
                    filter.runSearch(query);
                } else {
                    filter.mFilterResults = null;
                    filter.publishResults("", null);
                }
            }

            SearchSuggestView suggestView = (SearchSuggestView)this.ntsManager;
            // Any non-null query, even an empty one, shows the suggest view; only null hides it.
            if (query != null) {
                suggestView.setVisibility(View.VISIBLE);
            } else {
                suggestView.setVisibility(View.GONE);
            }

            return;
        }
    }
}
