package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.content.booklink.blkey.BlKey;
import com.selravel.jwhelper.content.notes.UserNoteListType;

/** Simple CHP-BL component that is interested in user notes change */
public interface ChpBlNtsConsumer extends UserNtsManager$NtsConsumer {
    /** Is called when notes of a block in this chapter have been changed.
     * @param parId The paragraph the changed block belongs to
     * @param blKey The key of the changed block
     * @param ofType Notes type this change applies to
     */
    void onBlNotesChange(int parId, BlKey blKey, UserNoteListType ofType);

    /** Is called when block notes in this chapter have been changed. */
    void onBlNtsChanged();
}
