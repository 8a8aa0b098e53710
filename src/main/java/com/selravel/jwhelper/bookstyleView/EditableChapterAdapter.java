/*
 * Adapts an EditableChapter for a list: a row position maps to a sorted paragraph id, and that id
 * maps to its Paragraph. Highlighting works on an active note holder, which setActiveIds takes
 * from the tag of the selected view. updateUserNote either creates a note in that holder or adds a
 * span to the active note. The active note is dropped when the holder changes or when the
 * highlight style differs from the note's style.
 */
package com.selravel.jwhelper.bookstyleView;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.selravel.jwhelper.ChapterData.EditableChapter;
import com.selravel.jwhelper.ChapterData.Paragraph;
import com.selravel.jwhelper.ChapterData.UserNote;
import com.selravel.jwhelper.ChapterData.UserNoteListPicker;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class EditableChapterAdapter extends HighlightableBookstyleAdapter {

	protected EditableChapter mChapter;
	public Context activity;

	private Integer[] mRowLevels;

	public EditableChapterAdapter(Context act, EditableChapter chapter) {
		super(act);
		this.activity = act;
		setChapter(chapter);
	}

	protected void setChapter(EditableChapter chapter) {
		mChapter = chapter;
	}

	/**
	 * Leaves mChapter null, so the name getters return null, while getItem and getCount throw
	 * until setChapter is called.
	 */
	public EditableChapterAdapter(Activity act) {
		super(act);
		this.activity = act;
	}

	@Override
	public EditableChapter getChapter() {
		return mChapter;
	}

	public String getBookName() {
		return mChapter != null ? mChapter.getBookName() : null;
	}

	public String getSubBookName() {
		return mChapter != null ? mChapter.getSubBookName() : null;
	}

	public String getChapterName() {
		return mChapter != null ? mChapter.getChapterName() : null;
	}

	@Override
	public Paragraph getItem(final int position) {
		// Row positions follow the chapter's sorted paragraph order, not the paragraph ids.
		return mChapter.getParagraph(mChapter.getSortedParagraphIdByPosition(position));
	}

	protected boolean isUpToDate(View item) {
		return false;
	}

	@Override
	public int getCount() {
		return mChapter.getSortedParagraphsCount();
	}

	public void highlightRow(Integer position, Integer level) {
		if (position >= 0) {
			// The level array is reallocated only when the row count changes and is then zeroed,
			// so only one row has a non-zero level; with 10 rows, highlightRow(3, 2) gives level 2
			// at index 3 only. Negative positions are ignored, and positions at or above the count
			// throw.
			if (mRowLevels == null || mRowLevels.length != getCount())
				mRowLevels = new Integer[getCount()];
			Arrays.fill(mRowLevels, 0);
			mRowLevels[position] = level;
			this.notifyDataSetChanged();
		}
	}

	/*
	 * adds a new note to the active note holder, or adds the span to the active note
	 */
	@Override
	protected UserNote updateUserNote(int TouchStart, int TouchStop, int highLightMode)
	{
		// A new note needs mActiveUserNoteHolder, which setActiveIds sets; on IOException a
		// message is shown and the note, possibly null, is still returned.
		UserNote userNote = getActiveUserNote();
		Debug.print("update active note "+userNote);
		try {
			if (userNote == null) {
				Debug.print("insert new note, id:"+HighLightButtonView.getHighLightMode().getCurrentMode()+" mActiveUserNoteHolder:"+mActiveUserNoteHolder);
				//insert new Note to list wanted, 
				userNote = mActiveUserNoteHolder.getUserNoteList().addUserNote(userNote, null, TouchStart, TouchStop, highLightMode);
			} else {
				//insert/save to existing note
				userNote.addSpan(TouchStart, TouchStop);
			}
			setActiveUserNote(userNote);
			
		} catch (IOException e) {
			Debug.printError("updateUserNote ioexcept "+e.getMessage());
			MainActivity.showUiMessage("UserNotes write protected");
		}
		return userNote;
	}

	@Override
	protected void setActiveIds(View selectedView) {
		final Object tag = (Object) selectedView.getTag();
		Debug.print("setActiveIds "+tag);
		if (tag != null && tag instanceof UserNoteListPicker) {
			Debug.print("setactive is UserNoteListPicker");
			//be lazy and only reset ids if parent changed
			if (tag != mActiveUserNoteHolder) {
				//set another note for next part, so we reset active note
				setActiveUserNote(null);
				mActiveUserNoteHolder = (UserNoteListPicker) tag;
			}
		} else {
			// A tag that is not a note list picker clears the holder, so updateUserNote has no
			// holder to add a new note to.
			mActiveUserNoteHolder = null;
		}
	}

	@Override
	protected void paragraphClick(SingleParagraphView baseView) {
	}

	@Override
	public void onHighlightModeChanged(HighLightMode highLightMode)
	{
		Debug.print("highlmodechange "+highLightMode.getCurrentMode()+" adapter:");
		UserNote userNote = (UserNote) getActiveUserNote();
		Debug.print("active note "+userNote);
		//reset active user note when highlight mode changes to another style
		if (userNote != null) {
			Debug.print("highlmodechange "+highLightMode.getCurrentMode()+" "+userNote.getStyleId());
			// A note belongs to one style, so switching to a different style starts a new note on
			// the next highlight.
			if (userNote.getStyleId() != highLightMode.getCurrentMode())
				setActiveUserNote(null);
		}
	}
	
	public static interface SelectionListener {
		public void onUserNoteSelected(UserNote userNote);
		public void onUserNoteUnselected();
	}
	
	public void addSelectionListener(SelectionListener selectionListener) {
		// The list is created on the first add; the same listener can be added more than once.
		if (mSelectionListener == null) {
			mSelectionListener = new ArrayList<SelectionListener>();
		}
		mSelectionListener.add(selectionListener);
	}
}
