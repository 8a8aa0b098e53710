/*
 * Shows several chapters in sequence by creating one AdapterChapterText per chapter identification
 * in the given list, through the child-adapter mechanism of AdapterMultiLevel. Each child gets the
 * content filter and needed data stored at the time it is created. It also gets a notes getter
 * that fetches the multi-chapter notes from the getter set here and then picks that chapter's
 * entry. Extending and collapsing touch only the first and last child.
 */
package com.selravel.jwhelper.Adapter;

import com.selravel.jwhelper.ChapterData.ChapterText;
import com.selravel.jwhelper.ChapterData.EditableChapter;
import com.selravel.jwhelper.ChapterData.ExtendableContent;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.NeededDataRoutines;
import com.selravel.jwhelper.ChapterData.UserNoteList.UserNoteListType;
import com.selravel.jwhelper.ChapterData.bookLink.ParagraphBookLinkUserNotesList.BookLinkMultiChapterUserNotes;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;

import java.util.Set;

public class AdapterMultiChapterEditable extends AdapterMultiLevel<AdapterChapterText> implements ExtendableContent, ItemIdAdapter {
	private ChapterText.ContentFilter mContentFilter;
	private boolean initFinished = false;
	/**
	 * Read on every notes request through getUserNotes, so it can be set or replaced after child
	 * adapters exist.
	 */
	EditableChapter.UserNotesGetter<BookLinkMultiChapterUserNotes> mUserNotes;
	private NeededDataRoutines mNeededData;
	private InternalNameListener.ChapterIdentList mChapterData;

	public AdapterMultiChapterEditable(InternalNameListener.ChapterIdentList chapterData) {
		mChapterData = chapterData;
	}

	public void setContentFilter(ChapterText.ContentFilter contentFilter) {
		mContentFilter = contentFilter;
	}

	public InternalNameListener.ChapterIdentList getChapterData() {
		return mChapterData;
	}

	public void setNeededData(NeededDataRoutines neededDataInfo) {
		mNeededData = neededDataInfo;
	}

	public void setUserNotesGetter(EditableChapter.UserNotesGetter<BookLinkMultiChapterUserNotes> userNotes) {
		mUserNotes = userNotes;
	}

	protected EditableChapter.UserNotesGetter<BookLinkMultiChapterUserNotes> getUserNotes() {
		return mUserNotes;
	}

	/**
	 * Two-step lookup: the multi-chapter notes for the requested type first, then the entry for
	 * this child's chapter identification; a null at the first step is passed on as null.
	 */
	private EditableChapter.UserNotesGetter<EditableChapter.ChapterUserNotes> createUserNotesGetter(final ChapterIdentificationBase subChapterIdent) {
		return new EditableChapter.UserNotesGetter<EditableChapter.ChapterUserNotes>() {
			@Override
			public EditableChapter.ChapterUserNotes getChildUserNotes(UserNoteListType userNoteType, boolean createIfNotExisting) {
				EditableChapter.UserNotesGetter<BookLinkMultiChapterUserNotes> userNotes = getUserNotes();
				// Requires setUserNotesGetter to have been called before any child asks for notes.
				BookLinkMultiChapterUserNotes notes = userNotes.getChildUserNotes(userNoteType, createIfNotExisting);
				return notes == null ? null : notes.getParagraph(subChapterIdent, createIfNotExisting);
			}

			@Override
			public Set<UserNoteListType> getAllUserNoteTypes() {
				return getUserNotes().getAllUserNoteTypes();
			}
		};
	}

	@Override
	protected int getTargetChildAdapterCount() {
		return getChapterData().getChapterCount();
	}

	@Override
	protected AdapterChapterText createChildAdapter(int nextAdapterIndex) {
		InternalNameListener.ChapterIdentList chapterData = getChapterData();
		ChapterIdentificationBase chapterIdent = chapterData.getChapterIdentAt(nextAdapterIndex);
		// Filter and needed data are copied at creation, so setting them later does not reach
		// existing children.
		AdapterChapterText chapterAdapter = new AdapterChapterText(chapterIdent, mContentFilter);
		chapterAdapter.setNeededData(mNeededData);
		chapterAdapter.getEditableChapter().setExternalUserNotes(createUserNotesGetter(chapterIdent));
		return chapterAdapter;
	}

	@Override
	public void extendContent() {
		// Only the outer chapters change: index 0 and, when there are two or more children, the
		// last one; chapters in between stay as they are. Requires at least one child adapter.
		AdapterChapterText adapter = (AdapterChapterText) getChildAdapter(0);
		adapter.extendContent();
		int adapterCount = getChildAdapterCount();
		if (adapterCount > 1) {
			adapter = (AdapterChapterText) getChildAdapter(adapterCount -1);
			adapter.extendContent();
		}
	}

	@Override
	public void collapsContent() {
		AdapterChapterText adapter = (AdapterChapterText) getChildAdapter(0);
		adapter.collapsContent();
		int adapterCount = getChildAdapterCount();
		if (adapterCount > 1) {
			adapter = (AdapterChapterText) getChildAdapter(adapterCount -1);
			adapter.collapsContent();
		}
	}

	@Override
	public int getItemPosition(long id) {
		// Looks the id up in the first chapter only; the position is relative to that child, not
		// to the combined list.
		AdapterChapterText adapter = (AdapterChapterText) getChildAdapter(0);
		return adapter.getItemPosition(id);
	}
}
