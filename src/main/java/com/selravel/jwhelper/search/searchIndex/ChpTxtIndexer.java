/*
 * Indexes a chapter's text. runIndexing walks the ChapterTextContainer's paragraphs in the
 * container's index order, builds a document holding each paragraph's styled text as a searchable
 * field, and passes it to addParEntry with the paragraph key as parId.
 */
package com.selravel.jwhelper.search.searchIndex;

import com.selravel.jwhelper.content.container.ChapterTextContainer;
import com.selravel.jwhelper.content.container.ParagraphMutualData;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;

public final class ChpTxtIndexer extends ChpContentIndexer {
    public final ChapterTextContainer txtContainer;

    public ChpTxtIndexer(ChapterTextContainer textContainer, long timeStamp) {
        super(textContainer.mIdent, timeStamp);
        txtContainer = textContainer;
    }

    @Override
    public String getTypeValue() {
        // Written as the type field value; isIndexed looks up metadata under this same "chpTxt"
        // string.
        return "chpTxt";
    }

    @Override
    public void runIndexing() {
        for (int i = 0; i < txtContainer.size(); i++) {
            DataContentXmlPrimItem container = txtContainer;
            Integer parKey = (Integer) container.mList.keyAt(i);
            int parId = parKey;
            ParagraphMutualData par = (ParagraphMutualData) container.getItem((Object) parKey, false);
            Document parDoc = new Document();
            // Concatenating with "" turns the result into a String; a null result becomes the text
            // "null".
            String parText = par.getParagraphTextWithStyling() + "";
            // Field.Store.NO makes the text searchable but not retrievable from the index.
            parDoc.add(new TextField("text", parText, Field.Store.NO));
            addParEntry(parId, parDoc);
        }
    }
}
