/*
 * Keeps the chapter's currently selected user note, setting it from the adapter's select callback
 * and clearing it to null from the unselect callback. isItemSelected reports whether a given
 * object is that exact note. It also holds a user-note picker that callers set and read.
 */
package com.selravel.jwhelper.ChapterData;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.bookstyleView.EditableChapterAdapter;
import com.selravel.jwhelper.datatypes.BaseDataInterface;

public class SelectableChapter extends EditableChapter implements EditableChapterAdapter.SelectionListener {
	protected UserNoteList.UserNoteListPicker mActiveUserNoteHolder;
	protected UserNote mSelectedUserNote;

	public SelectableChapter(BaseDataInterface chapterMetaData, InternalNameListener.SubBookListener parentData) {
		super(chapterMetaData, parentData);
	}
	
	public UserNoteList.UserNoteListPicker getActiveUserNoteHolder() {
		return mActiveUserNoteHolder;
	}
	
	public void setActiveUserNoteHolder(UserNoteList.UserNoteListPicker userNotePicker) {
		mActiveUserNoteHolder = userNotePicker;
	}

	@Override
	public boolean isItemSelected(Object item) {
		// The comparison uses reference identity, not equals, and a null item never matches
		// because a null selection short-circuits to false.
		boolean selected = mSelectedUserNote != null && item == mSelectedUserNote;
		if(selected) {
			Debug.print("isItemSelcted true");
		} else {
			Debug.print("isItemSelcted false");
		}
		return selected;
	}
	
	protected void setSelectedUserNote(UserNote userNote) {
		mSelectedUserNote = userNote;
	}

	@Override
	public void onUserNoteSelected(UserNote note) {
		setSelectedUserNote(note);
	}

	@Override
	public void onUserNoteUnselected() {
		// With the selection cleared, isItemSelected returns false for every item.
		setSelectedUserNote(null);
	}
}
