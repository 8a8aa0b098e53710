/*
 * Receives notice when a user note is selected or the selection clears.
 */
package com.selravel.jwhelper.bookstyleView;

import com.selravel.jwhelper.ChapterData.UserNote;

public interface SelectionListener {
    public void onUserNoteSelected(UserNote userNote);
    public void onUserNoteUnselected();
}
