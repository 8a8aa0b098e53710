/*
 * Groups the user-note contracts: note list types, parents that persist changes, book link note
 * parents and the note exception types.
 */
package com.selravel.jwhelper.chapterData;

import android.content.Context;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.data.XmlItems$XmLIdentification;

import java.util.Set;

public class Notes {
	/**
	 * Implemented by note containers; children call notifyData2Save so their changes get saved.
	 */
	public interface UserNotesSaveDataParent<CHILD> {
		public boolean isWriteProtected();
		public void notifyData2Save(CHILD child);
		public UserNoteListType getUserNoteListType();
	}
	
	public interface ParNoteListParent<CHILD> extends UserNotesSaveDataParent<CHILD> {
		public int getParagraphId(Object paragraphObj);
		public ChapterUserNotes getChapterNotesList();
	}
	
	public interface UserNote extends XmlItems$XmLIdentification, Comparable {
		public int getParagraphId();
		public void setSaveDataListener(UserNoteBaseSaveable.UserNoteParent saveDataParent);
		public void delete() throws WriteProtectedException;
		public ChapterUserNotes getChapterNotesList();
		public UserNoteListType getUserNoteListType();
	}
	
	public interface UserNoteListType {
	}
	/**
	 * Identificator of Type
	 */
	public static final UserNoteListType NOTE_TYPE_DEFAULT = new TYPE_DEFAULT() {
		@Override
		public String toString() {
			return "NOTE_TYPE_DEFAULT";
		}
	};
	public static final UserNoteListType NOTE_TYPE_PERMANENT_DEFAULT = new TYPE_DEFAULT() {
		@Override
		public String toString() {
			return "NOTE_TYPE_PERMANENT_DEFAULT";
		}
	};
	
	public static class TYPE_DEFAULT implements UserNoteListType {
	}
	
	public interface BookLinkNotesParent extends UserNoteListTypeInfo {
		ParagraphBlNotesList getBookLinkNotes(UserNoteListType userNoteListType, boolean createNew);
		/**
		 * If a user note with same content exists for given type, it is not added again
		 * @param userNoteListType
		 * @param bookLink
		 * @throws UserNoteException
		 */
		public void addBonusBookLink(UserNoteListType userNoteListType, BookLink bookLink) throws UserNoteException;
	}
	public interface UserNoteListTypeInfo {
		public Set<UserNoteListType> getAvailableUserNoteTypes() throws UserNoteException;
	}
	
	/**
	 * Subclasses build the message for the user from a Context, so it can come from localized
	 * resources.
	 */
	public abstract static class UserNoteException extends Exception {
		public abstract String getUserPrintableMessage(Context context);
	}
	
	public static class WriteProtectedException extends UserNoteException {
		@Override
		public String getUserPrintableMessage(Context context) {
			// The text is the label_writeprotected string resource of the given context.
			return context.getResources().getString(R.string.label_writeprotected);
		}
	}
}
