/*
 * Book-style view that tracks one active user note shared by every instance, because it is held in
 * static fields. Changing the note redraws the adapter and tells each registered listener whether
 * a note is now selected or none is.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.util.AttributeSet;

import com.selravel.jwhelper.ChapterData.UserNote;
import com.selravel.jwhelper.ChapterData.UserNoteListPicker;

import java.util.ArrayList;

/**
 * Extends base Bookstyle view 
 * with an "active" selected user note
 *
 */
public class SelectableBookstyleView extends BookStyleView{

	protected ArrayList<EditableChapterAdapter.SelectionListener> mSelectionListener;
	/**
	 * Static, so the selection is shared by all instances of this view.
	 */
	private static UserNote mActiveUserNote = null;
	private static UserNoteListPicker mActiveUserNoteHolder = null;

	public SelectableBookstyleView(Context context) {
		super(context);
	}

	public SelectableBookstyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableBookstyleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	protected UserNote setActiveUserNote(UserNote userNote){
		// Compares references: setting the same note again neither redraws nor notifies.
		if (mActiveUserNote != userNote) {
			mActiveUserNote = userNote;
			notifyUserNoteSelectionListener();
		}
		return mActiveUserNote;
	}

	protected UserNoteListPicker getActiveUserNoteHolder() {
		return mActiveUserNoteHolder;
	}

	protected UserNote getActiveUserNote(){
		return mActiveUserNote;
	}
	
	protected void notifyUserNoteSelectionListener() {
		// notify this adapter as well, so that views can update and redraw styles and more
		// otherwise only clicked view will redraw, making active note unclear
		notifyDataSetChanged();

		// A null listener list still gets the redraw above, but no callbacks.
		if (mSelectionListener == null) {
			return;
		}
		if (mActiveUserNote != null) {
			for (EditableChapterAdapter.SelectionListener listener : mSelectionListener) {
				listener.onUserNoteSelected(mActiveUserNote);
			}
		} else {
			for (EditableChapterAdapter.SelectionListener listener : mSelectionListener) {
				listener.onUserNoteUnselected();
			}
		}
	}
	
	protected void notifyDataSetChanged() {
		// Requires an adapter to be set; a null adapter throws here.
		getAdapter().notifyDataSetChanged();
	}
}
