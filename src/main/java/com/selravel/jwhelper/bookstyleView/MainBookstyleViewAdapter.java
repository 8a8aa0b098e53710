/*
 * Adapter for the main chapter pane: it binds one inflated paragraph view per sorted paragraph and
 * links the pane to a second BookStyleView that shows the book links of the paragraph last
 * clicked. A click builds a new LinkedBookViewAdapter that reads the chapter through this adapter
 * and installs it in the linked view. Data changes, note selection and highlight mode changes are
 * passed on to the linked view and its adapter, so both panes redraw together.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravel.jwhelper.ChapterData.BookLinkData;
import com.selravel.jwhelper.ChapterData.EditableChapter;
import com.selravel.jwhelper.ChapterData.Paragraph;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Main BookstyleView Adapter, connects SingleParagraphViews with LinkedBookAdapters
 *
 */
public class MainBookstyleViewAdapter extends EditableChapterAdapter implements View.OnTouchListener, SingleParagraphView.ParagraphViewInterface {
	protected BookStyleView linkedBookView = null;
	/**
	 * Localized once, in the chapter's locale, and used as the prefix of the linked pane's
	 * caption.
	 */
	protected final String CAPTION_START_STRING;
	
	public MainBookstyleViewAdapter(Context act, EditableChapter chapter, BookStyleView linkedBookView) {
		super(act, chapter);
		CAPTION_START_STRING = MainActivity.getStringRessource(R.string.label_linkedBookAdapter_toParagraph, chapter.getLocale());
		setLinkedBookView(linkedBookView);
	}

	public void loadContent() {
        try {
        	mChapter.loadContent();
    	} catch (XmlPullParserException e) {
    		e.printStackTrace();
    	}
	}

	public void setLinkedBookView(BookStyleView view) {
		this.linkedBookView = view;
	}
	
	public BookStyleView getLinkedBookView() {
		return this.linkedBookView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The linked view is read without a null check, so it must be set before any notification.
		BaseAdapter linkedAdapter = getLinkedBookView().getAdapter();
		if (linkedAdapter != null) {
			linkedAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected Integer getParagraphIdByPosition(Integer position) {
		return mChapter.getSortedParagraphIdByPosition(position);
	}
	
	public void fillContent(SingleParagraphView mainLayout, Paragraph paragraph) {
		final TextView mainTextView = (TextView) mainLayout.findViewById(R.id.bookstyleViewHighlightableEntry);
		mainLayout.setTag(paragraph);
		// Fills the text together with the user note styles and the active note, then builds the
		// note column from the same note list.
		BaseHighlightableTextView.setContent(mainTextView, paragraph, paragraph.getUserNoteList(), getUserStyles(), this, getActiveUserNote());

		LinearLayout userNoteLayout = (LinearLayout) mainLayout.findViewById(R.id.bookstyleViewUserNoteLayout);
		getTextNotesView(userNoteLayout, paragraph.getUserNoteList());
	}

	@Override
	protected SingleParagraphView getSingleParagraphView(
			SingleParagraphView convertView, ViewGroup parent, Integer paragraphId) {
		final SingleParagraphView mainLayout;
 
		// The touch listener is attached only when the view is inflated; recycled views keep it,
		// while their tags are set again on each bind.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mainLayout = (SingleParagraphView) mInflater.inflate(R.layout.content_main_paragraph_view, parent, false);
			mainLayout.setParent(this);
			mainLayout.findViewById(R.id.bookstyleViewHighlightableEntry).setOnTouchListener(this);
		} else {
			mainLayout = (SingleParagraphView) convertView;
		}
		Paragraph paragraph = mChapter.getParagraph(paragraphId);
		mainLayout.findViewById(R.id.bookstyleViewHighlightableEntry).setTag(paragraph);
		fillContent(mainLayout, paragraph);

		return mainLayout;
	}
	
	@Override
	protected void paragraphClick(SingleParagraphView baseView) {
		fillLinkedBookView(baseView.getParagraph());
	}
	
	public void fillLinkedBookView(Paragraph paragraph) {
		if (linkedBookView == null) {
			return;
		}
		HighlightableBookstyleAdapter adapter = linkedBookView.getAdapter();
		if (adapter != null) {
			// The old linked adapter is released before a fresh one replaces it on every click.
			adapter.releaseAll();
		}
		LinkedBookViewAdapter linkedAdapter = new LinkedBookViewAdapter(getContext(), paragraph, this);
		linkedAdapter.setUserStylesPicker(mUserStylesPicker);
		// A caption is set only for internal numbers above 0; for example, number 5 gives the
		// prefix followed by " 5".
		if (paragraph.paragraphInternalNumber > 0) {
			linkedAdapter.setCaptionString(CAPTION_START_STRING+" "+paragraph.paragraphInternalNumber);
		}
		linkedBookView.setAdapter(linkedAdapter);
	}

	@Override
	public void reloadParagraph(SingleParagraphView view) {
		Paragraph paragraph = view.getParagraph();
		fillContent(view, paragraph);
		
		// Uses the field directly, so a linked view must exist when a paragraph is reloaded.
		BaseBookstyleAdapter linkedAdapter = linkedBookView.getAdapter();
		if (linkedAdapter != null) {
			Debug.print("notify LinkedBook adapter");
			linkedAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void notifyUserNoteSelectionListener() {
		super.notifyUserNoteSelectionListener();
		HighlightableBookstyleAdapter linkedBookAdapter = getLinkedBookView().getAdapter();
		if (linkedBookAdapter != null) {
			linkedBookAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHighlightModeChanged(HighLightMode highLightMode) {
		super.onHighlightModeChanged(highLightMode);
		BookStyleView linkedBookView = getLinkedBookView();
		if (linkedBookView != null) {
			linkedBookView.onHighlightModeChanged(highLightMode);
		}
	}

	@Override
	public void setDataChangedListener(EditableChapter.DataChangedListener listener) {
		mChapter.addDataChangedListener(listener);
	}

	@Override
	public boolean hasData() {
		return getCount() > 0;
	}

	@Override
	public void freeContent() {
		// call setadapter so that all undercomming adapters have their chance to release content
		BookstyleAdapter linkedAdapter = getLinkedBookView().getAdapter();
		if (linkedAdapter != null) {
			getLinkedBookView().setAdapter(null);
		}
	}

	@Override
	public Locale getPublicationLocale() {
		return mChapter.getLocale();
	}

	@Override
	public boolean onLinkTouch(BookLinkData bookLinkData) {
		// Returns false: the main pane does not handle link touches itself.
		return false;
	}
}
