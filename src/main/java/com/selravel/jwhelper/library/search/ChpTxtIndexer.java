/*
 * Indexes the paragraph text of one chapter as content type 1. It takes the chapter key from the
 * container's identity and records the parent publication's internal name when one exists. It
 * builds one document per paragraph, and index() hands this indexer to ContMainCallbacks for
 * writing.
 */
package com.selravel.jwhelper.library.search;

import com.selravel.jwhelper.merged.ZipUtil;

import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.ui.main.ContMainCallbacks;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;

public final class ChpTxtIndexer extends ChpContentIndexer {
    public final ChapterTextContainer txtContainer;

    public ChpTxtIndexer(ChapterTextContainer chapterTextContainer, long dataTimeStamp) {
        // The chapter key and publication name are computed here because they must reach the super
        // constructor, before txtContainer is assigned.
        super(chapterTextContainer.mIdent.getChapterKey(), getPubIntName(chapterTextContainer), dataTimeStamp);
        this.txtContainer = chapterTextContainer;
    }

    // Internal name of the publication the chapter belongs to, if any
    private static String getPubIntName(ChapterTextContainer chapterTextContainer) {
        LibraryRootItemIdent parentPublicationIdent = ZipUtil.getParentPublicationIdent(chapterTextContainer.mIdent);
        return parentPublicationIdent != null ? parentPublicationIdent.getIntName() : null;
    }

    @Override
    public final int getType() {
        // Type 1 selects the field key stored in every document and used by isIndexed and getMeta
        // to tell text entries from notes.
        return 1;
    }

    @Override
    public final void index(IndexWriter iw) {
        new ContMainCallbacks(iw, 12).index(this);
    }

    @Override
    public final void runIndexing() {
        // The container is walked by position. keyAt(i) gives the paragraph id stored as parId, so
        // ids need not be contiguous.
        for (int i = 0; i < this.txtContainer.size(); i++) {
            Integer num = (Integer) this.txtContainer.keyAt(i);
            Object item = this.txtContainer.getItem(num, false);
            Document document = new Document();
            // Store.NO keeps the styled text searchable but not retrievable. As a result,
            // doc.get("text") in IndexSearchHandle yields null for these hits. Every paragraph
            // gets a document, even one with empty text.
            document.add(new TextField("text", "" + ((ParagraphMutualData) item).getParagraphTextWithStyling(), Field.Store.NO));
            addParEntry(num.intValue(), document);
        }
    }
}
