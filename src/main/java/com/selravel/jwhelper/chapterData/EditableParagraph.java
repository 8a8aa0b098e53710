/*
 * Paragraph of an editable chapter that hands user-note and book-link-note lookups to its parent
 * chapter, passing its own paragraph id. addBonusBookLink adds a bonus book link note unless the
 * list already holds one that matches down to chapter level.
 */
package com.selravel.jwhelper.chapterData;

import androidx.core.app.AppOpsManagerCompat;

import java.util.Set;

public class EditableParagraph extends ParagraphContainer<EditableChapter> implements Notes.BookLinkNotesParent {
	public EditableParagraph(EditableChapter parent) {
		super(parent);
	}
	
	public ParagraphNtsContainer getUserNoteList(Notes.UserNoteListType listType, boolean createNew) throws Notes.UserNoteException {
		return mParent.getParagraphUserNotes(getParagraphId(), listType, createNew);
	}
	
	@Override
	public ParagraphBlNotesList getBookLinkNotes(Notes.UserNoteListType listType, boolean createNew) {
		return mParent.getBookLinkNotes(getParagraphId(), listType, createNew);
	}
	
	@Override
	public void addBonusBookLink(Notes.UserNoteListType listType, BookLink bookLink) throws Notes.UserNoteException {
		// createNew is true, so the list exists after this call unless the parent throws.
		ParagraphNtsContainer bookLinkUserNoteList = getUserNoteList(listType, true);
		for (int i = 0; i < bookLinkUserNoteList.size(); i++) {
			Notes.UserNote userNote = (Notes.UserNote) bookLinkUserNoteList.getItemAt(i);
			if (userNote instanceof UserNoteBonusBookLink) {
				UserNoteBonusBookLink existingLink = (UserNoteBonusBookLink) userNote;
				// Matching stops at chapter level, so links that differ only below the chapter
				// count as the same and nothing is added.
				if (AppOpsManagerCompat.isEqualUntilChapter(bookLink, existingLink.mBookLink)) {
					// already added 
					return;
				}
			}
		}
		UserNoteBonusBookLink userNote = new UserNoteBonusBookLink(bookLink, true);
		bookLinkUserNoteList.addUserNote(userNote);
	}
	
	/**
	 * {@inheritDoc }
	 */
	@Override
	public Set<Notes.UserNoteListType> getAvailableUserNoteTypes() throws Notes.UserNoteException {
		return mParent.getAllUserNoteTypes();
	}
	
}
