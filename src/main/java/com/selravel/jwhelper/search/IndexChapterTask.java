/*
 * Indexes one chapter's paragraphs into a per-locale Lucene index, as a reusable worker of the
 * threaded loader. processSubTask casts each sub-task to a key-based chapter ident, publishes a
 * status message and calls indexChapterFile. An IOException there is logged, shown as a long toast
 * and returned as false. indexChapterFile returns early for chapters the locale's searcher already
 * reports as indexed. Otherwise it loads all paragraphs synchronously, builds one document per
 * paragraph plus a chapter document, and replaces every document carrying that chapter key through
 * the locale's cached IndexWriter.
 */
package com.selravel.jwhelper.search;

import android.widget.Toast;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.chapterData.ChapterTextContent;
import com.selravel.jwhelper.chapterData.ParagraphPrimaryData;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.ItemList.ListItemIdentityParent;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.storage.StorageInfoFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;

public class IndexChapterTask implements BaseTreadedLoader.ReuseableWorker {
    public final IndexTaskParent mParent;

    public IndexChapterTask(IndexTaskParent parent) {
        mParent = parent;
    }

    /**
     * Resolves the text-content path through the automatic chapter storage. A null path becomes an
     * IOException, and processSubTask reports that as an indexing problem.
     */
    public final File getChapterFile(ChapterIdentificationBase ident) throws IOException {
        String fileName = StorageInfoFactory.getAutoChapterStorage().getTextContentPath(ident);
        if (fileName != null) {
            return new File(fileName);
        } else {
            throw new IOException("Invalid chapter file path!! " + fileName);
        }
    }

    public void indexChapterFile(final ChapterIdentificationByKey chapter) throws IOException {
        final Locale locale = chapter.getLocale();
        boolean isIndexed;
        // If the index check itself fails, the chapter is treated as not indexed and is indexed
        // again rather than aborting.
        try {
            isIndexed = SearchIndexer.isAlreadyIndexed(chapter, IndexSearcherCache.getIndexSearcher(chapter.getLocale()));
        } catch (IOException e) {
            Debug.printException(e);
            isIndexed = false;
        }
        // Chapters that are already indexed return without opening the file or touching the
        // writer.
        if (isIndexed) {
            String msg = "Skip indexing of " + chapter + ", is already indexed.";
            return;
        }
        final File sourceFile = getChapterFile(chapter);

        // Every child item resolves to this chapter, which ties the loaded content to the chapter
        // being indexed.
        ListItemIdentityParent parentIdentity = new ListItemIdentityParent() {

            @Override
            public Object getChildIdentification(Object item) {
                return chapter;
            }
        };
        ChapterTextContent chapterFile = new ChapterTextContent(parentIdentity);
        //load all chapter paragraphs synchronously in this thread
        chapterFile.forceLoadNow();

        IndexWriter writer = SearchIndexer.mIndexWriterCache.getIndexWriter(locale);

        ChapterIdentificationBase indexIdentificaton = chapterFile.getIdentification();
        List<Document> docList = new ArrayList<>();

        for (int index=0; index<chapterFile.size(); index++) {
            // Item ids are expected to be Integer; any other id type throws ClassCastException.
            int paragraphIdent = (Integer) chapterFile.getItemIdAt(index);
            Document doc = new Document();
            // parId is stored and not analyzed, so it can be read back and matched exactly. text
            // is analyzed but not stored: it can be searched but not retrieved from the index.
            doc.add(new Field("parId", "" + paragraphIdent,
                    Field.Store.YES, Field.Index.NOT_ANALYZED));
            doc.add(new Field("text", "" + ((ParagraphPrimaryData) chapterFile.getItem(paragraphIdent, false)).getParagraphTextWithStyling(),
                    Field.Store.NO, Field.Index.ANALYZED));
            docList.add(doc);
        }

        //Write chapter ident information doc
        Document doc = new Document();
        doc.add(new Field("type", "chapter", Field.Store.YES, Field.Index.NOT_ANALYZED));
        // Only key-based identifications are handled. Any other kind throws IllegalStateException,
        // which processSubTask does not catch because it only catches IOException.
        if (indexIdentificaton instanceof ChapterIdentificationByKey) {
            ChapterIdentificationByKey keyIdent = (ChapterIdentificationByKey) indexIdentificaton;
            for (Document parDoc : docList) {
                parDoc.add(new Field("chpKey", keyIdent.getChapterKey(), Field.Store.YES, Field.Index.NOT_ANALYZED));
            }
            doc.add(new Field("chpKey", keyIdent.getChapterKey(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        } else {
            throw new IllegalStateException("Not implemented");
        }
        // The file's modification time in milliseconds, stored as a string. File.lastModified
        // yields 0 if the file is missing.
        doc.add(new Field("lastMod", "" + getChapterFile(indexIdentificaton).lastModified(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        docList.add(doc);

        //replace all docs of this chapter
        Term term = null;
        if (indexIdentificaton instanceof ChapterIdentificationByKey) {
            ChapterIdentificationByKey keyIdent = (ChapterIdentificationByKey) indexIdentificaton;
            term = new Term("chpKey", keyIdent.getChapterKey());
        } else {
            throw new IllegalStateException("Not implemented");
        }
        // The term uses the same chpKey that was added to every document. Re-indexing a chapter
        // therefore deletes its old paragraph and chapter documents and adds the new set, without
        // leaving duplicates.
        writer.updateDocuments(term, docList);
        sourceFile.getAbsolutePath();
    }

    @Override
    public Object processSubTask(Object childTask, BaseTreadedLoader.ProgressUpdate progress) {
        boolean success = true;
        try {
            ChapterIdentificationByKey chapter = (ChapterIdentificationByKey) childTask;
            progress.publishProgress("Creating searchindex (" + chapter.getLocale().getLanguage() + ")", -1);
            indexChapterFile(chapter);
        } catch (IOException e) {
            Debug.printException(e);
            MainActivity.showUiMessage("Problem loading search index, you may need to trigger re-index in settings!", Toast.LENGTH_LONG);
            success = false;
        }
        return success;
    }

    /**
     * Empty interface: it only types the parent reference kept by each task.
     */
    public interface IndexTaskParent {
	}

}
