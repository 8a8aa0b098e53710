/*
 * A lazily created shared instance queues one task per chapter file found on disk: library
 * chapters by a key taken from the file name, Bible chapters by folder and file number. Workers
 * for those tasks come from createLoader. The listener registered in the constructor empties the
 * writer and searcher caches once all queued tasks finish.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.storage.StorageDefault;
import com.selravel.jwhelper.storage.StorageInfoChapterContent;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLibrary;
import com.selravel.jwhelper.storage.StorageLocation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Runs all actions needed to index chapters.
 * Tasks for indexing will be created for library and bible chapters, then tasks are handled.
 * Each language has own index path.
 */
public class SearchIndexer extends BaseTreadedLoader<ChapterIdentificationByKey, Object> implements IndexChapterWorker.IndexTaskParent {
    /**
     * Built over the default chapter storage; IndexerTaskListener invalidates its entries at the
     * end of each run.
     */
    public final IndexWriterCache mIndexWriterCache;
    /**
     * Taken from JWHelperApplication.getIndexCache(); invalidated after a run so searchers are
     * rebuilt on next use.
     */
    public IndexSearcherCache mIndexSearcherCache;
    public IndexerEventHandler mEventHandler;
    public StorageInfoChapterContent mStorageContent;
    public static SearchIndexer mInstance;

    /**
     * Registering the listener here means every instance clears both caches when its tasks finish.
     */
    public SearchIndexer() {
        mIndexWriterCache = new IndexWriterCache(StorageInfoFactory.getDefaultChapterStorage());
        mIndexSearcherCache = JWHelperApplication.getIndexCache();
        mStorageContent = StorageInfoFactory.getDefaultChapterStorage();
        addAction(new IndexerTaskListener(this));
    }

    /**
     * Get the shared indexer object, created on first use
     */
    public static synchronized SearchIndexer getIndexer() {
        // The static synchronized method makes concurrent first calls create only one instance
        // here.
        if (mInstance == null) {
            mInstance = new SearchIndexer();
        }
        return mInstance;
    }

    @Override
    public ReuseableWorker createLoader() {
        return new IndexChapterWorker(this);
    }

    /**
     * Create the index for all local content of all languages
     */
    public void indexLocalContent(List<Locale> locales, boolean reindex) {
        // Iterates the locales from StorageLibrary.getExistingLocales(), passing reindex to each
        // per-locale run.
        Iterable<Locale> localesList = StorageLibrary.getExistingLocales();
        for(Locale locale : localesList) {
            indexLocalContent(locale, reindex);
        }
    }

    /**
     * Create the index for all local content of given language
     *
     * @param reindex delete the current index first
     */
    public void indexLocalContent(Locale locale, boolean reindex) {
        // The locale's index is removed before any task is queued, so the new tasks write into a
        // fresh index.
        if(reindex) {
            // delete current index
            File file = new File(((StorageDefault)StorageInfoFactory.getDefaultChapterStorage()).getSearchIndexPath(locale));
            StorageLocation.removeFileOrFolder(file);
        }

        // Tasks go to the shared indexer, which is a different object if this one was constructed
        // directly. Each addTask is locked on that instance.
        SearchIndexer indexer = SearchIndexer.getIndexer();

        // library chapters
        final String storagePath = mStorageContent.getBasePath(locale) + "chapterText";
        {
            final File storageFolderFile = new File(storagePath);
            if (storageFolderFile.exists() && storageFolderFile.isDirectory()) {
                for (final File itemFolder : storageFolderFile.listFiles()) {// loop all chapters
                    // Only plain files ending in _content.xml.gz count as chapters.
                    if (!itemFolder.isDirectory() && itemFolder.getName().endsWith("_content.xml.gz")) {
                        String chapterKey = itemFolder.getName();
                        // Example: 12345_content.xml.gz gives key 12345, while a_content.xml.gz
                        // (suffix at position 1) gives null. A task is queued either way.
                        if (chapterKey.contains("/")) {
                            chapterKey = null;
                        } else {
                            int keyEndPos = chapterKey.indexOf("_content.xml.gz");
                            if (keyEndPos < 2) {
                                chapterKey = null;
                            } else {
                                chapterKey = chapterKey.substring(0, keyEndPos);
                            }
                        }
                        LocalChapterIdent chapterIdentification = new LocalChapterIdent(this, locale, chapterKey);
                        synchronized (indexer) {
                            indexer.addTask(chapterIdentification);
                        }
                    }
                }
            }
        }

        // bible chapters
        final String storagePathBible = StorageInfoFactory.getDefaultBibleStorage(locale).getBasePath(locale);
        final File storageFolderFileBible = new File(storagePathBible);
        File[] bookFolders = storageFolderFileBible.listFiles();
        // listFiles gives null when the Bible path is missing or not a folder, which ends the run
        // after the library chapters are queued.
        if (bookFolders == null) {
            return;
        }
        for (File bookFolder : bookFolders) {// loop all books
            if(!bookFolder.isDirectory()) {
                continue;
            }
            int bookKey;
            try {
                // Only folders named by an integer count as books; that number becomes the book
                // index.
                bookKey = Integer.parseInt(bookFolder.getName());
            } catch (NumberFormatException e) {
                // not a book folder, skip it
                continue;
            }
            for (File chapterFile : bookFolder.listFiles()) {// loop all chapters
                // The chapter number is the text before the first underscore, e.g. 3_abc gives 3.
                // A name without an underscore or with a non-numeric prefix throws here, uncaught.
                int chapterId = Integer.parseInt(chapterFile.getName().substring(0, chapterFile.getName().indexOf('_')));
                ChapterIdentificationByKey chapterIdentification = new BibleChapterIdent(bookKey, chapterId, locale);
                synchronized (indexer) {
                    indexer.addTask(chapterIdentification);
                }
            }
        }
    }

    public class IndexerEventHandler {
        public ArrayList<IndexerEvents> mEventListener;
        public HashSet<String> mNotified;
    }

    public interface IndexerEvents {
        /**
         * Callback receiving an IOException together with the indexer and the locale it concerns.
         */
        void onError(IOException exception, SearchIndexer indexer, Locale locale);
    }
}
