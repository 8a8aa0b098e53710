package com.selravel.jwhelper.ChapterData;

/**
 * Small helper interface to obtain a UserNoteList
 */
public interface UserNoteListPicker {
	
	/**
	 * Returns the note list held by the implementer.
	 */
	UserNoteList getUserNoteList();
}
