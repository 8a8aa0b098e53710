/*
 * Indexes the user notes of one chapter. For each paragraph in the notes container, it gathers the
 * text of every UserNoteTextHighlight with non-null text into one document. It then tags that
 * document with a label for the note list kind and passes it to addParEntry. Its type is 2, so the
 * task's up-to-date check and the search's meta lookup keep it apart from chapter text, which is
 * type 1.
 */
package com.selravel.jwhelper.search.index;

import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.ui.main.ContMainView$3;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;

import java.io.IOException;

public final class NtsIndexer extends ChpContentIndexer {
    public final ChapterNts ntsContainer;
    public final UserNoteListType ntType;

    public NtsIndexer(ChpKeyIdent chpIdent, ChapterNts nts, UserNoteListType type, long publicationDetailsTimeStamp) {
        // Notes carry no publication name here, so pubIntName is null.
        super(chpIdent.getChapterKey(), null, publicationDetailsTimeStamp);
        ntsContainer = nts;
        ntType = type;
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final void index(IndexWriter writer) throws IOException {
        new ContMainView$3(writer, (byte) 16).index(this);
    }

    @Override
    public final void runIndexing() {
        String typeStr;
        // The two default list types are matched by reference, any ProjectKeyImpl becomes
        // "projectNts", and every other type is labelled "unknown".
        if(ntType == UserNoteListType.NOTE_TYPE_DEFAULT){
            typeStr = "defNts";
        } else if(ntType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT){
            typeStr = "permNts";
        } else if((Object) ntType instanceof ProjectKeyImpl){
            typeStr = "projectNts";
        } else{
            typeStr = "unknown";
        }

        for(int i = 0; i < ntsContainer.size(); i++){
            Integer parKey = ntsContainer.integerKeyAt(i);
            NotifyKeyValueListImpl item = ntsContainer.getItem(parKey, false);

            // a document is only created if the paragraph has at least one note text
            Document doc = null;
            // Notes of other classes, and text notes whose text is null, add nothing. Several
            // texts produce several stored "text" fields on the same document.
            for(int n = 0; n < item.size(); n++){
                Object note = item.mInnerList.valueAt(n);
                if(note instanceof UserNoteTextHighlight){
                    UserNoteTextHighlight txtNt = (UserNoteTextHighlight) note;
                    String text = txtNt.mNoteText;
                    if(text != null){
                        if(doc == null){
                            doc = new Document();
                        }
                        // Unlike chapter text, note text is stored, so a search can read it back.
                        doc.add(new TextField("text", text, Field.Store.YES));
                    }
                }
            }
            if(doc != null){
                // As a TextField the label is analysed like the note text rather than indexed as
                // one exact term.
                doc.add(new TextField("ntType", typeStr, Field.Store.YES));
                addParEntry(parKey, doc);
            }
        }
    }

}
