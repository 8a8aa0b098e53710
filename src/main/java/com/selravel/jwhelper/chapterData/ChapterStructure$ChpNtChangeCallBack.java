/*
 * Receives notice when a note in a child list is added, removed or changed, with the note's
 * position and a second position; removal also passes the removed note.
 */
package com.selravel.jwhelper.chapterData;

public interface ChapterStructure$ChpNtChangeCallBack<CHILDLIST extends Object> {
    /**
     * called when notes were added
     */
    void notifyNtAdded(CHILDLIST child, int notePosition, int position);

    void notifyNtRemoved(CHILDLIST child, int notePosition, int position, Notes.UserNote note);

    void notifyNtChanged(CHILDLIST child, int notePosition, int position);
}
