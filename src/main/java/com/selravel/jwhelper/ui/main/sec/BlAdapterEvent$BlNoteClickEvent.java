/*
 * Carries a note selection made inside a BookLink item, typed both as a NoteSelectRequest and as a
 * BlAdapterEvent; the constructor hands every argument to the NoteSelectRequest constructor
 * unchanged.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.graphics.Rect;

import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.ui.main.ContEvent$NoteSelectRequest;

/**
 * Note-click event raised from an item of the BookLink adapter
 */
public final class BlAdapterEvent$BlNoteClickEvent extends ContEvent$NoteSelectRequest implements BlAdapterEvent {

	public BlAdapterEvent$BlNoteClickEvent(NtInfo clickedNt, UserNote note, TypeNtPath notePath, Rect viewGlobalVisibleRect, boolean isTextClicked, boolean isSelected) {
		super(clickedNt, note, notePath, viewGlobalVisibleRect, isTextClicked, isSelected);
	}
}
