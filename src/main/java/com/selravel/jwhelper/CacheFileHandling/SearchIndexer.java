/*
 * Keeps per-locale Lucene full-text indexes of chapter content up to date by queuing one task per
 * chapter on a single background loader. Callers queue work through the addTask overloads or the
 * indexLocalContent and checkIndexRescanNeed entry points, which walk the publication and bible
 * folders of each present locale. For each task the loader asks whether the chapter is already
 * indexed and unchanged, and otherwise writes its paragraph documents plus one chapter marker
 * document through a cached IndexWriter for that locale. The writers live in the shared
 * IndexWriterCache; every use and the final closeAll lock on that cache. When the last loader
 * finishes, all writers are closed and the searcher cache is invalidated so searches see the new
 * entries.
 */
package com.selravel.jwhelper.CacheFileHandling;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.ChapterData.BookLinkBible;
import com.selravel.jwhelper.ChapterData.ChapterTextContent;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.ItemList;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * UI thread safe singleton to update the searchindex when new content is availible.
 * It has an  internal async task queue to handle large load.
 * For SubTask handling see BaseTreadedLoader
 *
 */
public class SearchIndexer extends BaseTreadedLoader<Void, SearchIndexer.IndexChapterBaseTask> {
    /**
     * Lazily created by the synchronized getIndexer, so all callers share one task queue.
     */
    private static SearchIndexer mInstance;
    /**
     * Shared by every task; processSubTask and the closing runnable both synchronize on this
     * object so no writer is closed while a chapter is being written.
     */
    static IndexWriterCache mIndexWriterCache = IndexWriterCache.getIndexSearcherQuere(); // could be final

    /**
     * 1000 * 3600 * 24 * 14 = 1,209,600,000 ms between incremental rescans.
     */
    private static final long INDEX_FULL_RESCAN_INTERVALL = 1000l * 3600 * 24 * 14; // 2 weeks


    /**
     * Task for a chapter known only by its identification; the content is built and loaded when
     * the task runs, not when it is queued.
     */
    public static class IndexChapterIdentTask extends IndexChapterBaseTask {
        protected ChapterIdentHelper.ChapterIdentificationBase mChapterIdent;

        public IndexChapterIdentTask(ChapterIdentHelper.ChapterIdentificationBase chapterIdent) {
            mChapterIdent = chapterIdent;
        }

        @Override
        public Locale getLocale() {
            return mChapterIdent.getLocale();
        }

        @Override
        public String getChapterKey() {
            // Only key-based identifications can be indexed, because the chpKey term and file path
            // both need the chapter key.
            if (!(mChapterIdent instanceof ChapterIdentificationByKey)) {
                throw new IllegalStateException("Not implemented");
            }
            return ((ChapterIdentificationByKey) mChapterIdent).getChapterKey();
        }

        @Override
        public File getChapterFile() {
            return new File(ReaderWriterRoutines.getFilePath_ChapterTextContent(getChapterKey(), null, getLocale()));
        }

        @Override
        protected ChapterTextContent getChapterTextContent() {
            // The identity parent hands back this task's identification for any list item, so the
            // new content object resolves to the queued chapter.
            ChapterTextContent chapter = new ChapterTextContent(new ItemList.ListItemIdentityParent<ChapterIdentHelper.ChapterIdentificationBase>() { //TODO: is that ok here?

                @Override
                public ChapterIdentHelper.ChapterIdentificationBase getChildIdentification(Object listItem) {
                    return getChapterIdent();
                }
            });
            // Loaded here because indexChapter reads size and paragraphs straight away.
            chapter.forceLoadNow();
            return chapter;
        }

        public ChapterIdentHelper.ChapterIdentificationBase getChapterIdent() {
            return mChapterIdent;
        }
    }

    /**
     * Task for chapter content that is already in memory, so no loading is needed when it runs.
     */
    public static class IndexChapterTask extends IndexChapterBaseTask {
        final ChapterTextContent mChapterTextContent;

        public IndexChapterTask(ChapterTextContent chapterTextContent) {
            mChapterTextContent = chapterTextContent;
        }

        @Override
        public String getChapterKey() {
            ChapterIdentHelper.ChapterIdentificationBase chapterIdent = mChapterTextContent.getIdentification();
            if (!(chapterIdent instanceof ChapterIdentificationByKey)) {
                throw new IllegalStateException("Not implemented yet " + chapterIdent);
            }
            return ((ChapterIdentificationByKey) chapterIdent).getChapterKey();
        }

        @Override
        protected ChapterTextContent getChapterTextContent() {
            return mChapterTextContent;
        }

        /**
         * Returns null when no stored file is found; then no lastMod field is written and
         * isAlreadyIndexed treats any existing entry as current.
         */
        @Override
        protected File getChapterFile() {
            String path = ReaderWriterRoutines.getFilePath_ChapterTextContent(
                    getChapterKey(), ReaderWriterRoutines.STORAGE_AUTODETECT, getLocale());
            return path != null ? new File(path) : null;
        }

        @Override
        public Locale getLocale() {
            return mChapterTextContent.getIdentification().getLocale();
        }
    }

    /**
     * Task built from a stored chapter file; chapter key and locale are both parsed from the
     * file's path.
     */
    public static class IndexFileTask extends IndexChapterIdentTask {
        private final File mChapterFile;

        public IndexFileTask(File file) {
            // The identification is filled in below once key and locale have been parsed from the
            // path.
            super(null);
            // Key is the file name up to "_cont", e.g. "abc_content.xml.gz" gives "abc"; a name
            // without "_cont" makes substring throw.
            final String chapterKey = file.getName().substring(0, file.getName().indexOf("_cont"));
            mChapterFile = file;
            String pathBeforeLocale = ReaderWriterRoutines.getFilePath_ContentBaseDir();
            if (!file.getAbsolutePath().startsWith(pathBeforeLocale)) {
                throw new IllegalStateException("Filepath unhandleable " + file.getAbsolutePath());
            }
            int start = pathBeforeLocale.length();
            // Locale is the path segment right after the content base dir, e.g. base "/x/content/"
            // and "/x/content/de/chapterText/a_content.xml.gz" give "de"; assumes '/' separators.
            final String localeString = file.getAbsolutePath().substring(start, file.getAbsolutePath().indexOf('/', start));
            final Locale locale = new Locale(localeString);
            // Replaces the null passed to the super constructor with a fixed key and locale.
            mChapterIdent = new ChapterIdentificationByKey() {
                @Override
                public Locale getLocale() {
                    return locale;
                }

                @Override
                public String getChapterKey() {
                    return chapterKey;
                }
            };
        }

        @Override
        public File getChapterFile() {
            if (mChapterFile == null)
                throw new IllegalStateException("unimplemented");
            return mChapterFile;
        }

    }

    /**
     * Common indexing logic; subclasses only supply key, locale, file and content, and the
     * inherited getIndexSearcher is used for the up-to-date check.
     */
    protected static abstract class IndexChapterBaseTask extends FulltextSearch.FileIndexSearcher {
        private Term mChapterKeyTerm;

        public abstract String getChapterKey();
        public abstract Locale getLocale();

        protected abstract File getChapterFile();
        protected abstract ChapterTextContent getChapterTextContent();

        /**
         * Built once per task and reused for both the delete-by-term update and the duplicate
         * lookup.
         */
        protected Term getChapterKeyTerm() {
            if (mChapterKeyTerm == null) {
                mChapterKeyTerm = new Term("chpKey", getChapterKey());
            }
            return mChapterKeyTerm;
        }

        /**
         * Logs the file name when a file exists, otherwise the key, then writes the chapter to the
         * given writer; the caller must hold the writer cache lock.
         */
        public void indexChapterFile(IndexWriter writer) throws IOException {
            File file = getChapterFile();
            Debug.printInfo("To be indexed: " + (file != null ? file.getName() : getChapterKey()));

            ChapterTextContent chapter = getChapterTextContent();
            insertChapter2Index(chapter, writer);
        }

        /**
         * Builds all paragraph documents first, then appends the chapter marker so they are
         * written as one block.
         */
        protected void insertChapter2Index(ChapterTextContent chapter, IndexWriter writer) throws IOException {
            final ArrayList<Document> parDocs = indexChapter(chapter);

            // Add chapter identification
            Document doc = new Document();
            // type=chapter marks the single document per chapter that isAlreadyIndexed searches
            // for.
            doc.add(new Field("type", "chapter", Field.Store.YES, Field.Index.NOT_ANALYZED));
            doc.add(new Field("chpKey", getChapterKey(), Field.Store.YES, Field.Index.NOT_ANALYZED));
            File file = getChapterFile();
            if (file != null) {
                // Stored as the decimal string of the file's modification millis, compared later
                // with the file on disk.
                doc.add(new Field("lastMod", file.lastModified() + "", Field.Store.YES, Field.Index.NOT_ANALYZED));
            }
            parDocs.add(doc);

            // Lucene's updateDocuments deletes every document matching the chpKey term and adds
            // the whole block in one atomic step, so readers never see the chapter entry missing
            // or doubled. The chapter document and every paragraph document carry chpKey.
            writer.updateDocuments(getChapterKeyTerm(), parDocs);
        }

        /**
         * One document per paragraph: parId and chpKey are stored untokenized for exact lookup,
         * while text is analyzed but not stored, so hits must be mapped back to the chapter via
         * these two fields.
         */
        protected static ArrayList<Document> indexChapter(ChapterTextContent chapter) throws IOException {
            final long time = System.currentTimeMillis();
            // Cast fails with ClassCastException for identifications that are not key-based.
            String chapterKey = ((ChapterIdentificationByKey) chapter.getIdentification()).getChapterKey();
            final ArrayList<Document> result = new ArrayList<Document>();
            for (int i = 0; i < chapter.size(); i++) {
                final int parId = chapter.getParagraphIdAt(i);
                Document doc = new Document();
                doc.add(new Field("parId", parId + "", Field.Store.YES, Field.Index.NOT_ANALYZED));
                doc.add(new Field("chpKey", chapterKey, Field.Store.YES, Field.Index.NOT_ANALYZED));
                String text = "" +  chapter.getParagraph(parId, false).getParagraphTextWithStyling(); //TODO do we really want styling tags...??
                doc.add(new Field("text", text, Field.Store.NO, Field.Index.ANALYZED));
                result.add(doc);
            }
            Debug.print("Chapter " + chapterKey + " indexed in " + (System.currentTimeMillis() - time) + "ms");

            return result;
        }

        /**
         * Returns true only if exactly one chapter marker exists and either there is no file or
         * its stored lastMod is at least the file's current modification time.
         */
        protected boolean isAlreadyIndexed() {
            boolean alreadyIndexed = true;
            try {
                // A null searcher, e.g. no index yet for this locale, falls through to false.
                IndexSearcher indexSearcher = getIndexSearcher(getLocale());
                if (indexSearcher != null) {
                    // Both clauses must match, so paragraph documents sharing the key are not
                    // counted.
                    BooleanQuery skuQuery = new BooleanQuery();
                    skuQuery.add(new TermQuery(getChapterKeyTerm()), BooleanClause.Occur.MUST);
                    skuQuery.add(new TermQuery(new Term("type", "chapter")), BooleanClause.Occur.MUST);
                    TopDocs topDocs = indexSearcher.search(skuQuery, 2/*one should be enough, however we want to check for strange behavoir*/);
                    if (topDocs != null && topDocs.scoreDocs.length > 0) {
                        // Thrown as an unchecked exception, so it is not caught by the IOException
                        // handler below.
                        if (topDocs.scoreDocs.length > 1) {
                            throw new IllegalStateException("chapterkey duplicates in index (" + topDocs.scoreDocs.length + ")");
                        }
                        ScoreDoc scoreDoc = topDocs.scoreDocs[0];
                        Document document = indexSearcher.doc(scoreDoc.doc);
                        String lastModString = document.get("lastMod");
                        File file = getChapterFile();
                        // Because && binds before ||, a null file skips the time check; e.g.
                        // stored 1000 and file time 1500 means reindex, stored 1500 and file 1500
                        // means skip.
                        if (file == null || lastModString != null && Long.parseLong(lastModString) >= file.lastModified()) {
                            if (file != null) {
                                Debug.print("Skip file " + file.getName() + ", already indexed and unchanged " + file.lastModified());
                            }
                            return alreadyIndexed;
                        }
                    }
                }
            } catch (IOException e) {
                // Errors while searching are logged and the chapter is reindexed rather than
                // skipped.
                Debug.printException(e);
            }
            alreadyIndexed = false;
            return alreadyIndexed;
        }
    }


    /**
     * Incrementally rescans index if INDEX_FULL_RESCAN_INTERVALL elapsed
     * This makes sure the index is ok and does not need a full rebuild
     */
    public static void checkIndexRescanNeed() {
        // -1 means no scan recorded, which forces a rescan.
        final long lastScan = AppSettingsRoutines.getTimestamp("lastIndexScan", -1l);
        if (lastScan < 0 || System.currentTimeMillis() > lastScan + INDEX_FULL_RESCAN_INTERVALL) {
            Debug.printInfo("Search index rescan needed");
            indexLocalContent(false);
            // Written right after the tasks are handed to the indexer, not after they have run.
            AppSettingsRoutines.setTimestamp("lastIndexScan", System.currentTimeMillis());
        }
    }

    /**
     * @param fullScan clear old index and do a full rescan
     */
    public static void indexLocalContent(boolean fullScan) {
        // With fullScan each locale's index folder is deleted before its chapters are queued, so
        // every chapter is rewritten; otherwise unchanged chapters are skipped per task.
        ArrayList<Locale> locales = ReaderWriterRoutines.getPresentLocales();
        for (Locale locale : locales) {
            if (fullScan) {
                ReaderWriterRoutines.removeFolder(FulltextSearch.FileIndexSearcher.getIndexFile(locale));
            }
            indexLocalContent(locale);
        }
    }

    /**
     * @param locale locale whose publications and bibles get indexed
     */
    public static void indexLocalContent(Locale locale) {
        SearchIndexer instance = getIndexer();
        indexPublications(instance, locale);
        indexBible(instance, locale);
    }

    /**
     * Queues every plain file ending "_content.xml.gz" in the locale's chapterText folder;
     * subfolders are ignored and a missing folder queues nothing.
     */
    private static void indexPublications(SearchIndexer instance, Locale locale) {
        File dir = new File(ReaderWriterRoutines.getFilePath_ContentDir(locale) + "/chapterText");
        if (dir.exists()) {
            Debug.printInfo("Index files in " + dir.getAbsoluteFile());
            for (File file : dir.listFiles()) {
                if (!file.isDirectory()) {
                    if (file.getName().endsWith("_content.xml.gz")) {
                        instance.addTask(file);
                    }
                }
            }
        }
    }

    /**
     * Expects each bible folder to hold numeric book folders whose entries are named with the
     * chapter number before the first '_'; other names make parseInt or substring throw.
     */
    private static void indexBible(SearchIndexer instance, Locale locale) {
        ArrayList<String> bibleNames = ReaderWriterRoutines.getBibleTranslationNames(locale);
        for (String bibleName : bibleNames) {
            File biblePath = new File(ReaderWriterRoutines.getFilePath_BibleDir(bibleName, locale));
            for (File bookIndexDir : biblePath.listFiles()) {
                if (bookIndexDir.isDirectory()) {
                    final int bookIndex = Integer.parseInt(bookIndexDir.getName());
                    for (File chapterIndexDir : bookIndexDir.listFiles()) {
                        String chapterFileName = chapterIndexDir.getName();
                        // E.g. "12_x" gives chapter 12.
                        int chapterIndex = Integer.parseInt(chapterFileName.substring(0, chapterFileName.indexOf('_')));

                        // The key is derived from book and chapter indexes via BookLinkBible, so
                        // bible chapters share the key-based task path with publications.
                        ChapterIdentificationByKey chapterIdent = new ChapterIdentificationByKey() {
                            @Override
                            public String getChapterKey() {
                                return BookLinkBible.createChapterKey(bookIndex, chapterIndex);
                            }

                            @Override
                            public Locale getLocale() {
                                return locale;
                            }
                        };

                        instance.addTask(chapterIdent);
                    }
                }
            }
        }
    }

    private SearchIndexer() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two indexers with separate queues.
     */
    public synchronized static SearchIndexer getIndexer() {
        if (mInstance == null) {
            mInstance = new SearchIndexer();
        }
        return mInstance;
    }

    /**
     * Each overload wraps its input in the matching task type before queuing it.
     */
    public void addTask(File file) {
        super.addTask(new IndexFileTask(file));
    }

    public void addTask(ChapterIdentificationByKey chapterIdent) {
        super.addTask(new IndexChapterIdentTask(chapterIdent));
    }

    public void addTask(ChapterTextContent chapterContent) {
        super.addTask(new IndexChapterTask(chapterContent));
    }

    /**
     * Delegates the skip decision to the task, which compares the index with the file on disk.
     */
    @Override
    protected boolean isAlreadyExisting(IndexChapterBaseTask taskData) {
        return taskData.isAlreadyIndexed();
    }

    @Override
    protected Void createLoader() {
        // No need for this kind of handling here
        return null;
    }

    /**
     * Returns true once the chapter was written; an IOException from the writer or cache is logged
     * and reported as false.
     */
    @Override
    protected boolean processSubTask(Void loader, IndexChapterBaseTask indexTask, ProgressUpdate progress) {
        boolean indexed;
        try {
            Locale locale = indexTask.getLocale();
            progress.publishProgress("Creating searchindex (" +
                    locale.getLanguage() + ")");
            // Getting the writer and writing the chapter happen under one lock, so the cache
            // cannot close this writer in closeAll while it is in use.
            synchronized (mIndexWriterCache) {
                IndexWriter writer = mIndexWriterCache.getIndexWriter(locale);
                indexTask.indexChapterFile(writer);
                indexed = true;
            }
        } catch (IOException e) {
            Debug.printException(e);
            indexed = false;
        }
        return indexed;
    }

    @Override
    protected void actionOnLoaderFinished(Void loader) {
        // No need for this kind of handling here
    }

    @Override
    protected void actionOnLastLoaderFinished() {
        // Close the writers once the whole indexer has finished
        Runnable closeIndexer = new Runnable() {

            @Override
            public void run() {
                synchronized (mIndexWriterCache) {
                    mIndexWriterCache.closeAll();
                    // ensure we work with a fresh IndexReader
                    FulltextSearch.IndexSearcherCache.getIndexSearcherCache().invalidateAll();
                }
            }
        };
        // Closing runs on a separate thread, and takes the same cache lock as processSubTask.
        runSingleActionInThread(closeIndexer, null);
    }


    /**
     * Keeps at most three open IndexWriters, one per locale, and closes each writer and its
     * directory when it leaves the cache.
     */
    public static class IndexWriterCache implements RemovalListener<Locale, IndexWriter> {
        private static IndexWriterCache mIndexSearcherList;
        private final static int CACHE_SIZE = 3;

        private LoadingCache<Locale, IndexWriter> mCache;

        private IndexWriterCache() {
            // Entries expire three minutes after creation and the least used go first beyond three
            // locales; either way onRemoval closes the writer.
            mCache = CacheBuilder.newBuilder()
                    .maximumSize(CACHE_SIZE)
                    .expireAfterWrite(3, TimeUnit.MINUTES)
                    .removalListener(this)
                    .build(
                            new CacheLoader<Locale, IndexWriter>() {
                                @Override
                                public IndexWriter load(Locale locale) throws IOException {
                                    return createIndexWriter(locale);
                                }
                            });
        }

        /**
         * Synchronized lazy singleton shared with the static field of SearchIndexer.
         */
        public synchronized static IndexWriterCache getIndexSearcherQuere() {
            if (mIndexSearcherList == null) {
                mIndexSearcherList = new IndexWriterCache();
            }
            return mIndexSearcherList;
        }

        /**
         * Always reads the singleton's cache, so every instance works on the same writers.
         */
        protected LoadingCache<Locale, IndexWriter> getCache() {
            return getIndexSearcherQuere().mCache;
        }

        /**
         * A loader failure arrives wrapped in ExecutionException and is rethrown as IOException so
         * callers handle a single exception type.
         */
        public IndexWriter getIndexWriter(Locale locale) throws IOException {
            try {
                LoadingCache<Locale, IndexWriter> cacheEntry = getCache();
                return cacheEntry.get(locale);
            } catch (ExecutionException e) {
                throw new IOException(e);
            }
        }

        /**
         * Unlike getIndexWriter this bypasses the cache and returns null when the writer cannot be
         * created.
         */
        public IndexWriter createItem(Locale locale) {
            IndexWriter writer;
            try {
                writer = createIndexWriter(locale);
            } catch (IOException e) {
                e.printStackTrace();
                writer = null;
            }
            return writer;
        }

        /**
         * The directory is closed on any failure while building the writer, so a failed open does
         * not leave it open.
         */
        protected static IndexWriter createIndexWriter(Locale locale) throws IOException {
            Directory directory = FSDirectory.open(FulltextSearch.FileIndexSearcher.getIndexFile(locale));
            IndexWriterConfig conf = getIndexWriterConfig();
            try {
                return new IndexWriter(directory, conf);
            } catch (IOException | RuntimeException e) {
                directory.close();
                throw e;
            }
        }

        private static IndexWriterConfig getIndexWriterConfig() {
            // SimpleAnalyzer splits text at non-letters and lowercases it, so digits and
            // punctuation are not searchable terms.
            Analyzer analyzer = new SimpleAnalyzer(Version.LUCENE_36);
            IndexWriterConfig conf = new IndexWriterConfig(Version.LUCENE_36, analyzer);
            double memorySize = 5.0;
            // Buffered documents are flushed to disk once about 5 MB of RAM is used.
            conf.setRAMBufferSizeMB(memorySize);
            // Appends to an existing index or creates one if none exists, so incremental runs keep
            // earlier chapters.
            conf.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
            return conf;
        }

        /**
         * Runs for eviction, expiry and invalidation alike; errors are printed and swallowed so
         * cache maintenance continues.
         */
        @Override
        public void onRemoval(RemovalNotification<Locale, IndexWriter> notification) {
            try {
                Debug.print("Close IndexWriter " + notification.getKey());
                IndexWriter writer = notification.getValue();
                Directory directory = writer.getDirectory();
                try {
                    writer.close();
                } finally {
                    // The directory is closed even if closing the writer throws.
                    directory.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Invalidating every entry fires onRemoval for each writer, which closes it; cleanUp then
         * runs any pending cache maintenance.
         */
        public void closeAll() {
            Debug.print("IndexWriter closeall");
            LoadingCache<Locale, IndexWriter> cache = getCache();
            cache.invalidateAll();
            cache.cleanUp();
        }
    }

}
