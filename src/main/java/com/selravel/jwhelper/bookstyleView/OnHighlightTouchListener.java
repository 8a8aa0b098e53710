/*
 * Callbacks raised when a touch lands on highlightable text, on a user note's text or on a book
 * link; each returns a boolean result for the event.
 */
package com.selravel.jwhelper.bookstyleView;

import android.view.MotionEvent;

import com.selravel.jwhelper.ChapterData.BookLinkData;
import com.selravel.jwhelper.ChapterData.UserNote;
import com.selravel.jwhelper.ChapterData.UserNoteList;

public interface OnHighlightTouchListener {
    boolean onTextTouch(HighlightableBookstyleAdapter.HighlightableTextView touchedTextView, UserNoteList.UserNoteListPicker userNoteHolder, MotionEvent event);
    boolean onUsernoteTextTouch(UserNote userNote, MotionEvent event);

    /**
     * Called if a {@link com.selravel.jwhelper.ChapterData.BookLinkData} was hit by touch event
     */
    boolean onLinkTouch(BookLinkData bookLink);
}
