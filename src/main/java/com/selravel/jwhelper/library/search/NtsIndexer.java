/*
 * Indexes one chapter's user notes of a single note list as content type 2. For each paragraph it
 * collects the text of every text-highlight note into one document tagged with a label for the
 * note list kind. Paragraphs whose notes have no text are left out. index() hands this indexer to
 * ContMainCallbacks for writing.
 */
package com.selravel.jwhelper.library.search;

import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.ui.main.ContMainCallbacks;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;

public final class NtsIndexer extends ChpContentIndexer {
    public final ChapterNts ntsContainer;
    public final UserNoteListType ntType;

    public NtsIndexer(ChpKeyIdent chpKeyIdent, ChapterNts chapterNts, UserNoteListType userNoteListType, long dataTimeStamp) {
        // Notes have no publication, so pubIntName is null and search results for notes get their
        // publication key only from the meta document.
        super(chpKeyIdent.getChapterKey(), null, dataTimeStamp);
        this.ntsContainer = chapterNts;
        this.ntType = userNoteListType;
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final void index(IndexWriter iw) {
        new ContMainCallbacks(iw, 12).index(this);
    }

    @Override
    public final void runIndexing() {
        String ntTypeName;
        // The label is picked by identity against the two default list types. Project lists are
        // recognised by class, and any other list type is labelled "unknown".
        if (this.ntType == UserNoteListType.NOTE_TYPE_DEFAULT) {
            ntTypeName = "defNts";
        } else if (this.ntType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
            ntTypeName = "permNts";
        } else {
            ntTypeName = (Object) this.ntType instanceof ProjectKeyImpl ? "projectNts" : "unknown";
        }
        for (int i = 0; i < this.ntsContainer.size(); i++) {
            Integer key = this.ntsContainer.getKeyAt(i);
            NotifyKeyValueListImpl item = this.ntsContainer.getItem(key, false);
            Document document = new Document();
            boolean hasText = false;
            // All highlight notes of one paragraph go into a single document as repeated "text"
            // fields. Example: two highlights with texts "a" and "b" plus one note without text
            // give one document with two text fields.
            for (int i2 = 0; i2 < item.size(); i2++) {
                UserNote userNote = (UserNote) item.mInnerList.valueAt(i2);
                if (userNote instanceof UserNoteTextHighlight) {
                    String noteText = ((UserNoteTextHighlight) userNote).mNoteText;
                    if (noteText != null) {
                        // Unlike chapter text, note text is stored, so search hits can return it.
                        document.add(new TextField("text", noteText, Field.Store.YES));
                        hasText = true;
                    }
                }
            }
            // paragraphs without any note text are not indexed
            if (!hasText) {
                document = null;
            }
            if (document != null) {
                // The label is a TextField, so it is analyzed like the note text rather than
                // matched as one exact token.
                document.add(new TextField("ntType", ntTypeName, Field.Store.YES));
                addParEntry(key.intValue(), document);
            }
        }
    }
}
