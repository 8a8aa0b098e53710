/*
 * Turns library identifiers into queued background download and parse tasks. The load method
 * checks the identifier's runtime type and picks one of four jobs: a category list load, a
 * publication search, a full Bible download or a single chapter download. It returns the future
 * from the task handler held in loader. loadBibleExtras and loadBibleGallery queue study-note and
 * gallery tasks for one chapter or book and return nothing. Each collaborator sits in an Object
 * field and is cast to its expected type where it is used, so every field must hold the right type
 * before any loading method runs.
 */
package com.selravel.jwhelper.wol.tasks;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.Log;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.AdapterHelper;
import androidx.transition.ViewUtilsApi19;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.core.worker.tasks.TaskOnResult;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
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
import com.selravel.jwhelper.notes.registry.NtsFileHandle$2;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.settings.AppSettingsImpl;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.storage.StorageCached;
import com.selravel.jwhelper.wol.ChapterParsingTarget;
import com.selravel.jwhelper.wol.DecoderWorker;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolToLibIdentDecoder;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.wol.bible.BibleExtrasParsingTarget;
import com.selravel.jwhelper.wol.bible.WolParserBible;
import com.selravel.jwhelper.wol.bible.WolParserBibleStudies;
import com.selravel.jwhelper.wol.bible.structure.BibleBooks;
import com.selravel.jwhelper.wol.gallery.WolParserGallery;
import com.selravel.jwhelper.wol.parser.WolParserChapter;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;
import com.google.android.material.R$styleable;
import com.google.android.material.datepicker.MaterialCalendar;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.ProcessFinisher;

/**
 * Decodes source url to keys and creates worker tasks to generate these book data
 */
public final class WolLoaderFactory implements DefBibleLookup {

    /**
     * Each field is cast at its use, for example lib to LibraryInfoCacheImpl and loader to
     * AsyncTaskHandler, so a field holding another type fails with ClassCastException there rather
     * than here.
     */
    public final Object lib;
    public final Object urlDecoderToolbox;
    public final Object localeRes;
    public final Object blKeyFactory;
    public final Object settings;

    public final Object bibleStorage;
    /**
     * The constructor that takes a library manager does not set this, so it must be assigned
     * before any loading method queues a task.
     */
    public Object loader;
    /**
     * Left unset by the library-manager constructor; load, loadBibleGallery and the chapter
     * parsing target cast it to MenuHostHelper and pass it on as the listener for parsed content.
     */
    public Object linkedContentListener;

    public WolLoaderFactory(LibraryInfoCacheImpl libManager, BlKeyFactory blKeyFactory, AppSettingsImpl settings, SearchLocaleRes localeRes) {
        this.lib = libManager;
        // The per-translation storage source comes from the library manager's storage through two
        // DecoderWorker casts; later get(key) calls on it return a StorageBibleImpl for one
        // translation.
        this.bibleStorage = ((DecoderWorker)((DecoderWorker)libManager.storage.mEmojiCharArray).futures);
        this.blKeyFactory = blKeyFactory;
        this.settings = settings;
        this.localeRes = localeRes;

        // The URL decoder toolbox is built once here and shared by every Bible, chapter, extras
        // and gallery task this factory creates.
        this.urlDecoderToolbox = new MenuHostHelper(new GlideExperiments(libManager), new DecoderWorker(0));
    }

    public WolLoaderFactory(final Context context) {
        // The resolved materialCalendarStyle resource is used as the style to read the
        // MaterialCalendar styleable attributes from.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ViewUtilsApi19.resolveTypedValueOrThrow(context, R.attr.materialCalendarStyle, MaterialCalendar.class.getCanonicalName()).data, R$styleable.MaterialCalendar);

        // Each getResourceId call falls back to 0 when its attribute is absent from the style.
        this.loader = AdapterHelper.create(context, styledAttributes.getResourceId(4, 0));
        this.localeRes = AdapterHelper.create(context, styledAttributes.getResourceId(2, 0));
        this.lib = AdapterHelper.create(context, styledAttributes.getResourceId(3, 0));
        this.bibleStorage = AdapterHelper.create(context, styledAttributes.getResourceId(5, 0));
        // The color list must be read before the TypedArray is recycled below; the paint takes
        // only its default color.
        final ColorStateList colorStateList = ConfigUtils.getColorStateList(context, styledAttributes, 7);
        this.settings = AdapterHelper.create(context, styledAttributes.getResourceId(9, 0));
        this.blKeyFactory = AdapterHelper.create(context, styledAttributes.getResourceId(8, 0));
        this.urlDecoderToolbox = AdapterHelper.create(context, styledAttributes.getResourceId(10, 0));
        final Paint paint = new Paint();
        this.linkedContentListener = paint;
        paint.setColor(colorStateList.getDefaultColor());
        // Recycling comes last because reading from the array after recycle is not allowed.
        styledAttributes.recycle();
    }

    @Override
    public BibleIdKey getDefBible(Locale locale) {
        // The default Bible is stored per locale under SET_DEFAULT_BIBLE_WOL, so each locale can
        // map to a different Bible key.
        final AutoDwnlSettings autoDwnlSettings = new AutoDwnlSettings(AppSettings.SET_DEFAULT_BIBLE_WOL, (AppSettingsImpl)this.settings, 1);
        return (BibleIdKey)autoDwnlSettings.get(locale);
    }
    
    /**
     * Throws WolException for any identifier type it does not handle, and never returns null for
     * the types it does.
     */
    public DetailedLoader$TaskFutureImpl load(final LibraryItemIdent ident) throws WolException {
        final BlKeyFactory blKeyFactory = (BlKeyFactory)this.blKeyFactory;
        final LibraryInfoCacheImpl libManager = (LibraryInfoCacheImpl)this.lib;
        final MetadataRepo storage = libManager.storage;
        final SearchLocaleRes localeRessource = (SearchLocaleRes)this.localeRes;
        final WolToLibIdentDecoder wolTranslator = new WolToLibIdentDecoder(localeRessource);
        // The type checks run in this order, so an identifier matching more than one type takes
        // the first branch that fits.
        if (ident instanceof IdentFactory$CatParentKeyImpl) {
            final IdentFactory$CatParentKeyImpl catIdent = (IdentFactory$CatParentKeyImpl) ident;
            final TaskLibCatListLoad loadCatList = new TaskLibCatListLoad(catIdent, new GlideExperiments(wolTranslator, 27), localeRessource, storage, (MenuHostHelper)this.linkedContentListener);
            ((AppSettingsImpl)this.settings).set(AppSettings.SET_LAST_BOOKLIST_RELOAD, System.currentTimeMillis());
            return ((AsyncTaskHandler)this.loader).addTask(loadCatList).thenOnMainThread(new TaskBibleDwnl$$ExternalSyntheticLambda1(this, 1, ident));
        }
        if (ident instanceof PublicationIdentKey) {
            final PublicationIdentKey pubKey = (PublicationIdentKey) ident;
            final TaskLibSearchForPub taskLoadPubToLib = new TaskLibSearchForPub(pubKey, new GlideExperiments(wolTranslator, 27));
            // The follow-up runs on a worker thread, unlike the category and chapter branches,
            // whose follow-ups run on the main thread.
            return ((AsyncTaskHandler) this.loader).addTask(taskLoadPubToLib).thenOnWorkerThread(new TaskPubDwnl$3(this, 2, pubKey));
        }
        if (ident instanceof BibleIdKey) {
            final BibleIdKey bibleIdentKey = (BibleIdKey)ident;
            final StorageBibleImpl bibleTranslationStorage = (StorageBibleImpl)((DecoderWorker)this.bibleStorage).get(bibleIdentKey);
            // getTranslationDir() is joined with no separator, so it must already end with one for
            // the file to sit inside the translation directory.
            File structureFile = new File(bibleTranslationStorage.getTranslationDir().concat("biblestructdata.dat"));
            new Option$1(3);
            final WolParserBible bibleParser = new WolParserBible();
            final GlideExperiments bibleStructureData = new GlideExperiments();
            structureFile.toString();
            // If only a partly written structure file exists, for example
            // biblestructdata.dat.temp, loading resumes from it.
            if (!structureFile.exists()) {
                // fall back to a not yet finished structure file
                structureFile = new File(structureFile.getAbsolutePath() + ".temp");
            }
            BibleBooks books = null;
            try {
                if (structureFile.exists()) {
                    structureFile.toString();
                    // An IOException here is only logged, leaving books null.
                    books = new DecoderWorker(structureFile.getAbsolutePath(), 26).getBibleData();
                }
            } catch (IOException e) {
                Log.e("BibleDataCreator", "Problem loading existing bible structure file! " + e);
            }
            // When neither file exists or loading failed, an empty BibleBooks is used, so the
            // download builds the structure from scratch.
            bibleStructureData.experiments = books == null ? new BibleBooks() : books;
            bibleStructureData.isComplete();
            // The downloader is filled field by field; all six fields are set before the task is
            // queued.
            final BibleDownloader downloader = new BibleDownloader();
            downloader.parser = bibleParser;
            downloader.mBibleStructureData = bibleStructureData;
            downloader.mStorage = bibleTranslationStorage;
            downloader.urlToBlDecoderTools = (MenuHostHelper)this.urlDecoderToolbox;
            downloader.blKeyFactory = blKeyFactory;
            downloader.localeRes = localeRessource;
            // The cast to IdentFactoryBible$BibleIdKeyImpl means any other BibleIdKey
            // implementation fails here with ClassCastException.
            return ((AsyncTaskHandler) this.loader).addTask(new TaskBibleDwnl(((IdentFactoryBible$BibleIdKeyImpl) bibleIdentKey).mBibleKey, downloader));
        }
        else if (ident instanceof ChpKeyIdent) {
            final ChpKeyIdent chapterIdent = (ChpKeyIdent) ident;
            ident.toString();
            final ChapterMeta outMetaData = new ChapterMeta();
            final ChapterParsingTarget target = new ChapterParsingTarget((ChpKeyIdent)ident, outMetaData, (MenuHostHelper)this.urlDecoderToolbox, blKeyFactory);
            target.mOnParsingResultsListener = (MenuHostHelper) this.linkedContentListener;
            // The URL is the locale's chapter base URL with the chapter key appended directly.
            final String wolUrl = ConfigUtils.getChapterContentBaseUrl(chapterIdent.getLocale())+chapterIdent.getChapterKey();
            final TaskChpDwnl chapterLoad = new TaskChpDwnl(wolUrl,target,new WolParserChapter());
            // Asks the chapter task to also parse the chapter's parent information.
            chapterLoad.isParseParentInfo = true;
            // After the download, the NtsFileHandle$2 step runs, then the main-thread callback
            // notifies the library.
            return ((AsyncTaskHandler) this.loader).addTask(chapterLoad).thenRun(new NtsFileHandle$2((StorageCached)storage.mTypeface, libManager)).thenOnMainThread(new TaskOnResult() {
                @Override
                public final void onComplete(final Object o, final Throwable t) {
                    // The result and any throwable are not checked, so listeners are told the
                    // chapter was updated even when the download failed.
                    final Boolean b = (Boolean) o;
                    ident.toString(); Objects.toString(t);
                    ((LibraryInfoCacheImpl) WolLoaderFactory.this.lib).notifyChapterUpdated(chapterIdent, true);
                }
            });
        }
        else {
            // Reached for null and for any identifier outside the four handled types; the message
            // includes the key's string form.
            throw new WolException("Invalid key " + ident);
        }
    }
    
    /**
     * Queues the study-notes download for one book and chapter of a Bible and does not wait for it
     * or return its future.
     */
    public void loadBibleExtras(final IdentFactoryBible$BibleIdKeyImpl bibleIdentKey, final int book, final int chapter) {
        final SearchLocaleRes localeRess = (SearchLocaleRes)this.localeRes;
        final StorageBibleImpl bibleStorage = (StorageBibleImpl)((DecoderWorker)this.bibleStorage).get(bibleIdentKey);
        Objects.toString(bibleIdentKey);

        String bibleKey = bibleIdentKey.mBibleKey;
        // The Bible key is checked only after the storage lookup, but before any identifier or
        // task is built.
        if (bibleKey == null) {
            throw new NullPointerException("BibleKey must not be null");
        }
        // Notes are addressed by chapter, book index and Bible key, and are parsed alongside the
        // matching plain chapter identifier created below.
        final BibleExtraChpIdent chapterIdent = new BibleExtraChpIdent(chapter);
        chapterIdent.bibleIdentKey = bibleKey;
        chapterIdent.bookIdx = book;
        final MenuHostHelper urlDecoderTools = (MenuHostHelper)this.urlDecoderToolbox;
        final BlKeyFactory blKeyFactory = (BlKeyFactory)this.blKeyFactory;
        final BibleChapterIdent bibleKeyIdent = IdentFactoryBible.createChapterIdent(book, chapter, bibleKey);
        BibleExtrasParsingTarget bibleParsingTarget = new BibleExtrasParsingTarget(chapterIdent, bibleKeyIdent, new GlideExperiments(chapterIdent), new ProcessFinisher(chapterIdent, blKeyFactory), new ProcessFinisher(bibleKeyIdent, blKeyFactory), bibleStorage, localeRess, urlDecoderTools);
        // The study-notes parser is wrapped with the locale resources, so notes are decoded with
        // the same locale used by the parsing target.
        final TaskBibleStudiesDwnl dwnlStudies = new TaskBibleStudiesDwnl(chapterIdent, bibleParsingTarget, (LibraryInfoCacheImpl)this.lib, new GlideExperiments(new Option$1(3), 24, new WolParserBibleStudies(localeRess)), localeRess);
        ((AsyncTaskHandler)this.loader).addTask(dwnlStudies);
    }

    public void loadBibleGallery(final BibleIdKey bibleIdentKey, final int book) {
        final StorageBibleImpl bibleTranslationStorage = (StorageBibleImpl)((DecoderWorker)this.bibleStorage).get(bibleIdentKey);
        // The gallery parsing target shares the factory's key factory and URL decoder toolbox with
        // the other tasks.
        final MetadataRepo galleryTarget = new MetadataRepo(new WolParserGallery(), (BlKeyFactory)this.blKeyFactory, (MenuHostHelper)this.urlDecoderToolbox);
        // Gallery results go to the same content listener the chapter loads use.
        galleryTarget.mRootNode = (MenuHostHelper)this.linkedContentListener;
        ((AsyncTaskHandler)this.loader).addTask(new GalleryLoadingTask(bibleIdentKey, book, bibleTranslationStorage, (LibraryInfoCacheImpl)this.lib, galleryTarget, (SearchLocaleRes)this.localeRes));
    }
}
