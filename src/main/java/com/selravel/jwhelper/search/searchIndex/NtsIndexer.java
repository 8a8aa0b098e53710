/*
 * Turns one chapter's user notes of a given list type into search documents, one per paragraph.
 * runIndexing labels the documents by note list type. It gathers the note text of every text
 * highlight in a paragraph into repeated "text" fields. Each paragraph with at least one such text
 * goes to addParEntry with its paragraph id. Its type value "chpNts" is what IndexSearchHandle
 * maps to content type 2.
 */
package com.selravel.jwhelper.search.searchIndex;

import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.container.ChapterNts;
import com.selravel.jwhelper.content.notes.UserNote;
import com.selravel.jwhelper.content.notes.UserNoteListType;
import com.selravel.jwhelper.content.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.studyprojects.ProjectRegistry$ProjectKeyImpl;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;

public final class NtsIndexer extends ChpContentIndexer {
    public final ChapterNts ntsContainer;
    public final UserNoteListType ntType;
    
    /**
     * version is passed to ChpContentIndexer unchanged.
     */
    public NtsIndexer(ChpKeyIdent dataIdent, ChapterNts ntsContainer, UserNoteListType ntType, long version) {
        super(dataIdent, version);
        this.ntsContainer = ntsContainer;
        this.ntType = ntType;
    }
    
    @Override
    public final String getTypeValue() {
        return "chpNts";
    }

    @Override
    public final void runIndexing() {
        String ntTypeStr;
        // Default, permanent default and project note lists get distinct labels; any other list
        // type is stored as "unknown".
        if (ntType == UserNoteListType.NOTE_TYPE_DEFAULT) {
            ntTypeStr = "defNts";
        } else if (ntType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
            ntTypeStr = "permNts";
        } else if (ntType instanceof ProjectRegistry$ProjectKeyImpl) {
            ntTypeStr = "projectNts";
        } else {
            ntTypeStr = "unknown";
        }
        // Each paragraph's notes are indexed as one document
        for (int i = 0; i < ntsContainer.size(); i++) {
            Integer parId = ntsContainer.keyAt_2(i);
            DataContentXmlPrimItem parEntry = ntsContainer.getItem(parId, false);
            Document doc = new Document();
            boolean hasNote = false;
            // A paragraph with two highlights that carry texts yields one document with two "text"
            // fields.
            for(int j = 0; j < parEntry.size(); j++){
                UserNote currNote = (UserNote) parEntry.valueAt(j);
                if (currNote instanceof UserNoteTextHighlight) {
                    // Only text highlights carrying a note text are indexed
                    UserNoteTextHighlight ntt = (UserNoteTextHighlight) currNote;
                    String noteText = ntt.mNoteText;
                    if (noteText != null) {
                        doc.add(new TextField("text", noteText, Field.Store.YES));
                        hasNote = true;
                    }
                }
            }
            // Paragraphs whose notes carry no text are skipped, so no document without text
            // reaches addParEntry.
            if (hasNote) {
                doc.add(new TextField("ntType", ntTypeStr, Field.Store.YES));
                addParEntry(parId, doc);
            }
        }
    }
}
