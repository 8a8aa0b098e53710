/*
 * Adds one chapter's paragraphs to the per-locale Lucene search index unless the index already
 * reports the chapter as indexed. processSubTask is the entry point: it takes a chapter ident as
 * the task, reports progress, and calls indexChapterFile. indexChapterFile asks the parent
 * indexer's searcher cache whether the chapter is indexed and reports lookup errors to the event
 * listeners. Otherwise it loads the chapter text and fetches the locale's writer from the writer
 * cache. It then replaces every document carrying the chapter key with fresh paragraph documents
 * and one chapter summary document.
 */
package com.selravel.jwhelper.search;

import android.widget.Toast;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.chapterData.ChapterTextContent;
import com.selravel.jwhelper.chapterData.XmlContentBaseWithChapterParent;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.storage.StorageInfoChapterContent;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.tools.StatusPrioAsyncTask;
import com.google.common.cache.CacheLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;

public class IndexChapterWorker implements BaseTreadedLoader.ReuseableWorker {
    /**
     * Only ever used after a cast to SearchIndexer, which supplies the searcher cache, writer
     * cache and event handler.
     */
    public final IndexTaskParent mParent;

    public IndexChapterWorker(IndexTaskParent parent) {
        mParent = parent;
    }

    /**
     * Resolves the chapter's text file through the automatic chapter storage and turns a null path
     * into an IOException, so callers can rely on a non-null File.
     */
    public final File getChapterFile(ChapterIdentificationBase ident) throws IOException {
        final String path = StorageInfoFactory.getAutoChapterStorage().getTextContentPath(ident);
        if (path == null) {
            throw new IOException("Invalid chapter file path!! " + path);
        }

        return new File(path);
    }

    /**
     * Skips the chapter when the searcher reports it as indexed. Otherwise it loads the whole
     * chapter synchronously and builds one document per paragraph plus one chapter document. These
     * are written with a single update keyed on the chapter key.
     */
    public void indexChapterFile(final ChapterIdentificationByKey chapterIdent) throws IOException {
        Locale loc = chapterIdent.getLocale();
        SearchIndexer indexer = (SearchIndexer) mParent;
        // Starts as true, so a failed lookup below leaves the chapter treated as indexed and
        // nothing is written.
        boolean isIndexed = true;
        try {
            isIndexed = indexer.mIndexSearcherCache.getIndexSearcher(loc).isIndexed(chapterIdent);
        } catch (IOException e) {
            Debug.printException(e);
            SearchIndexer.IndexerEventHandler eventHandler = indexer.mEventHandler;
            if (eventHandler != null && eventHandler.mEventListener != null) {
                boolean firstOfKind;
                // Locks the handler so concurrent workers share one set of already-reported error
                // kinds.
                synchronized (eventHandler) {
                    if (eventHandler.mNotified == null) {
                        eventHandler.mNotified = new HashSet<>(1);
                    }
                    // Keyed by simple class name, so a second FileNotFoundException, even for
                    // another locale, returns false and is not reported again.
                    firstOfKind = eventHandler.mNotified.add(e.getClass().getSimpleName());
                }
                // report each kind of error only once
                if (firstOfKind) {
                    for (SearchIndexer.IndexerEvents listener : eventHandler.mEventListener) {
                        listener.onError(e, indexer, loc);
                    }
                }
            }
        }
        if (isIndexed) {
            return;
        }

        // fails early if the chapter has no valid file path
        getChapterFile(chapterIdent);
        ChapterTextContent chapterContent = new ChapterTextContent(new XmlContentBaseWithChapterParent.XmlFileChapterParent() {
            @Override
            public ChapterIdentificationBase getIdentification() {
                return chapterIdent;
            }

            @Override
            public StorageInfoChapterContent getStorageInfo() {
                return StorageInfoFactory.getAutoChapterStorage();
            }
        });

        // Loads all paragraphs now, because size, getItemIdAt and getItem below read the content
        // directly.
        chapterContent.forceLoadNow();

        IndexWriterCache writerCache = indexer.mIndexWriterCache;
        IndexWriter writer;
        // Cache access is locked on the cache object itself; the returned writer is used after the
        // lock is released.
        synchronized (writerCache) {
            try {
                writer = writerCache.mCache.get(loc);
            } catch (ExecutionException e) {
                throw new IOException(e);
            } catch (CacheLoader.InvalidCacheLoadException e) {
                Debug.printException(e);
                throw new IOException(e);
            }
        }
        ChapterIdentificationBase chapterIdent1 = chapterContent.getIdentification();
        ArrayList<Document> docs = new ArrayList<Document>();
        // paraId is the position in the chapter and paraLoc is the paragraph's own id, which is
        // what gets stored.
        for (int paraId = 0; paraId < chapterContent.size(); paraId++) {
            int paraLoc = chapterContent.getItemIdAt(paraId);
            Document doc = new Document();
            // Stored and not analyzed, so a search hit can return the exact paragraph id.
            doc.add(new Field("parId", "" + paraLoc, Field.Store.YES, Field.Index.NOT_ANALYZED));
            // Indexed only so that a later update of this chapter deletes the paragraph too.
            doc.add(new Field("chpKey", chapterIdent.getChapterKey(), Field.Store.NO, Field.Index.NOT_ANALYZED));
            // Only this field is analyzed into words for full-text search, and its content is not
            // stored.
            doc.add(new Field("text", "" + chapterContent.getItem(paraLoc, false).getParagraphTextWithStyling(), Field.Store.NO, Field.Index.ANALYZED));
            docs.add(doc);
        }

        // One extra document per chapter, marked type=chapter, records the chapter key and the
        // file's modification time.
        Document doc = new Document();
        doc.add(new Field("type", "chapter", Field.Store.YES, Field.Index.NOT_ANALYZED));
        if (chapterIdent1 instanceof ChapterIdentificationByKey) {
            String key = ((ChapterIdentificationByKey) chapterIdent1).getChapterKey();
            doc.add(new Field("chpKey", key, Field.Store.YES, Field.Index.NOT_ANALYZED));
        } else {
            throw new IllegalStateException("Not implemented");
        }
        // Modification time of the text file in milliseconds, stored as a string.
        doc.add(new Field("lastMod", "" + getChapterFile(chapterIdent1).lastModified(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        docs.add(doc);

        if (chapterIdent1 instanceof ChapterIdentificationByKey) {
            String key = ((ChapterIdentificationByKey) chapterIdent1).getChapterKey();
            // Deletes every document whose chpKey term equals the key, paragraph and chapter
            // documents alike, then adds the new list.
            writer.updateDocuments(new Term("chpKey", key), docs);
        } else {
            throw new IllegalStateException("Not implemented");
        }
    }

    @Override
    public Object processSubTask(Object task, ProgressStatusListener status) throws BaseTreadedLoader.TaskException {
        try {
            ChapterIdentificationByKey chapterIdent = (ChapterIdentificationByKey) task;
            ((StatusPrioAsyncTask)status).publishStatus(-1, "Creating searchindex (" + chapterIdent.getLocale().getLanguage() +")");
            indexChapterFile(chapterIdent);
            return true;
        } catch (IOException e) {
            Debug.printException(e);
            MainActivity.showUiMessage("Problem loading search index, you may need to trigger re-index in settings!", Toast.LENGTH_LONG);
        }
        return false;
    }


    public interface IndexTaskParent {

    }
}
