package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.content.container.ChapterNts;
import com.selravel.jwhelper.content.notes.UserNoteListType;

/** Interested in chapter user notes */
public interface ChpNtsConsumer extends UserNtsManager$NtsConsumer {
    /** Is called when there are notes changed for chapter-object associated with consumer */
    void onChpNtsChanged(UserNoteListType type, ChapterNts nts);
}
