/*
 * An event asking for a note on a paragraph to be selected. It carries the clicked note info, the
 * note and its path, the view's visible rectangle on screen, whether the text itself was clicked
 * and whether a user caused the request. As a ParagraphEvent it gets its chapter set by
 * ChapterAdapter.onEvent.
 */
package com.selravel.jwhelper.ui.main;

import android.graphics.Rect;

import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.pointer.NtInfo;

public class ContEvent$NoteSelectRequest extends ContEvent.ParagraphEvent {
    public final NtInfo clickedNt;
    public final boolean isTextClicked;
    public final TypeNtPath notePath;
    public final Rect viewGlobalVisibleRect;
    public final UserNote mNote;
    public final boolean byUser;

    public ContEvent$NoteSelectRequest(NtInfo ntInfo, UserNote userNote, TypeNtPath typeNtPath, Rect rect, boolean isTextClicked, boolean byUser) {
        this.clickedNt = ntInfo;
        this.mNote = userNote;
        this.viewGlobalVisibleRect = rect;
        this.isTextClicked = isTextClicked;
        this.notePath = typeNtPath;
        this.byUser = byUser;
    }
}
