/*
 * Indexes the text of one chapter. The constructor takes the chapter key and the parent
 * publication's internal name from the container's identity. runIndexing turns each paragraph into
 * a document with an analysed text field that can be searched but not read back, and addParEntry
 * then adds the common fields. index hands this indexer, together with the writer, to
 * ContMainView$3.
 */
package com.selravel.jwhelper.search.index;

import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.ui.main.ContMainView$3;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;

import java.io.IOException;

public final class ChpTxtIndexer extends ChpContentIndexer {
    public final ChapterTextContainer txtContainer;

    public ChpTxtIndexer(ChapterTextContainer chpTextContainer, long publicationDetailsTimeStamp) {
        super(chpTextContainer.mIdent.getChapterKey()
                , getParentPubIntName(chpTextContainer)
                , publicationDetailsTimeStamp);
        this.txtContainer = chpTextContainer;
    }

    private static String getParentPubIntName(ChapterTextContainer chpTextContainer) {
        LibraryRootItemIdent parentPublicationIdent = ConfigUtils.getParentPublicationIdent(chpTextContainer.mIdent);
        // If no parent publication identity is found, pubIntName becomes null.
        return parentPublicationIdent != null ? parentPublicationIdent.getIntName() : null;
    }

    @Override
    public final void index(IndexWriter writer) throws IOException {
        new ContMainView$3(writer, (byte) 16).index(this);
    }

    @Override
    public final void runIndexing() {
        for(int i = 0; i < txtContainer.size(); i++){
            // Keys are read by position and later cast to Integer, so every key in the container
            // must be an Integer paragraph id.
            Object parId = txtContainer.keyAt(i);
            ParagraphMutualData item = (ParagraphMutualData) txtContainer.getItem(parId, false);

            Document doc = new Document();
            // The styled paragraph text is converted to a String before it is analysed.
            String text = String.valueOf(item.getParagraphTextWithStyling());
            // With Store.NO the text is searchable but not kept in the index, so doc.get("text")
            // in IndexSearchHandle.search returns null for chapter-text hits.
            doc.add(new TextField("text", text, Field.Store.NO));
            addParEntry((Integer) parId, doc);
        }
    }
}
