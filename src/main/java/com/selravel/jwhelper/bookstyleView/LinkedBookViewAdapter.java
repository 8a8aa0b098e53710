/*
 * Shows the book links attached to one paragraph of the main chapter, with one group layout per
 * link group and one child layout per link inside it. It keeps only the paragraph id and reads the
 * chapter through the main adapter on every call, so it always reflects the main adapter's current
 * chapter. Binding goes from getSingleParagraphView into fillContent, which reuses or rebuilds
 * each child to fit the link's type. Active ids, note selection and note updates are all forwarded
 * to the main adapter, so both adapters share one selection.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravel.jwhelper.ChapterData.BaseBookLinkSaveableData;
import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.BookLinkBible;
import com.selravel.jwhelper.ChapterData.BookLinkData;
import com.selravel.jwhelper.ChapterData.BookLinkDirectText;
import com.selravel.jwhelper.ChapterData.BookLinkDummy;
import com.selravel.jwhelper.ChapterData.BookLinkGroupList;
import com.selravel.jwhelper.ChapterData.BookLinkList;
import com.selravel.jwhelper.ChapterData.BookLinkPublication;
import com.selravel.jwhelper.ChapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.ChapterData.Chapter;
import com.selravel.jwhelper.ChapterData.EditableChapter;
import com.selravel.jwhelper.ChapterData.Paragraph;
import com.selravel.jwhelper.ChapterData.UserNote;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;

import java.util.Locale;

public class LinkedBookViewAdapter extends HighlightableBookstyleAdapter implements SingleParagraphView.ParagraphViewInterface{

	/**
	 * Only the id is kept, so each lookup goes through getChapter() and reaches the main adapter's
	 * current chapter.
	 */
	protected final int linkingParagraphId;
	protected MainBookstyleViewAdapter mMainAdapter;
	
	public LinkedBookViewAdapter(Context act, Paragraph paragraph, MainBookstyleViewAdapter mainAdapter) {
		super(act);
		Debug.print("new linked "+mainAdapter);
		mMainAdapter = mainAdapter;
		linkingParagraphId = paragraph.getParagraphId();
	}

	@Override
	public EditableChapter getChapter() {
		return mMainAdapter.getChapter();
	}
	
	protected Paragraph getLinkingParagraph() {
		return getChapter().getParagraph(linkingParagraphId);
	}

	@Override
	protected Integer getParagraphIdByPosition(Integer position) {
		// Returns the group key stored at that position of the linking paragraph's group list, not
		// the position itself.
		return getLinkingParagraph().getBookLinkGroupList().keyAt(position);
	}

	/**
	 * A reused view may still carry another paragraph, so its tag is set again on every bind
	 * before the content is filled.
	 */
	@Override
	protected SingleParagraphView getSingleParagraphView(
			SingleParagraphView convertView, ViewGroup parent, Integer listId) {
	    final SingleParagraphView linkedGroupLayout;
 
		if (convertView == null) {
			linkedGroupLayout = new SingleParagraphView(getContext());
			linkedGroupLayout.setParent(this);
			linkedGroupLayout.setOrientation(LinearLayout.VERTICAL);
			linkedGroupLayout.setId(R.id.booklinkGroupLayout);
	        
		} else {
			linkedGroupLayout = (SingleParagraphView) convertView;
		}
		linkedGroupLayout.setTag(getLinkingParagraph());
		fillContent(linkedGroupLayout, listId);
		return linkedGroupLayout;
	}

	/**
	 * Reconciles the group layout's children with the link list: surplus children are cut off
	 * first, then child i is reused for link i or rebuilt, and finally filled according to the
	 * link's type.
	 */
	protected void fillContent(SingleParagraphView linkedGroupLayout, Integer listId) {
		Debug.print("fillContent "+linkedGroupLayout+" "+listId);
		BookLinkList bookLinkList = getViewContentData(listId);
		Debug.print("linked fill content "+bookLinkList);
		final int listSize = bookLinkList.size();
		// Example: 4 existing children and a list of 2 gives removeViews(2, 2), which drops the
		// children at indexes 2 and 3.
		if (linkedGroupLayout.getChildCount() > listSize) {
			linkedGroupLayout.removeViews(listSize, linkedGroupLayout.getChildCount() - listSize);
		}
		for (int i = 0; i < listSize; i++) {
			BookLink bookLink = bookLinkList.valueAt(i);
			TextView entryCaption;
			TextView entryBody;
			LinearLayout linkItempBodyLayout;
			LinearLayout userNoteLayout;
			SingleParagraphView linkListLayout = (SingleParagraphView) ((ViewGroup)linkedGroupLayout).getChildAt(i);
			// A child that showed a publication or a quoted passage has no note layout of its own
			// (a quoted passage's paragraphs hold nested ones), so it is built again.
			View noteLayout = linkListLayout == null ? null : linkListLayout.findViewById(R.id.bookstyleViewUserNoteLayout);
			// The note layout must sit exactly two levels down (note layout, then body row, then
			// list layout), which matches only the caption-and-body structure built below. A note
			// layout found deeper does not count.
			if (linkListLayout != null && (noteLayout == null || noteLayout.getParent().getParent() != linkListLayout)) {
				linkedGroupLayout.removeViewAt(i);
				linkListLayout = null;
			}
			// Builds a bold caption above a horizontal row that holds the body text and the note
			// layout, weighted 1 and 6.
			if (linkListLayout == null) {
				linkListLayout = new SingleParagraphView(getContext());
				linkListLayout.setParent(this);
				linkListLayout.setOrientation(LinearLayout.VERTICAL);
				linkListLayout.setId(R.id.booklinkListLayout);
		        
				entryCaption = new TextView(getContext());
				entryCaption.setId(R.id.booklinkListEntryCaption);
				entryCaption.setTextSize(BookStyleView.mBookStyleConfig.getBaseTextSize());
				entryCaption.setTypeface(null, Typeface.BOLD);
				entryCaption.setPadding(2, 0, 0, 2);
				linkListLayout.addView(entryCaption);
				
				linkItempBodyLayout = new LinearLayout(getContext());
				linkItempBodyLayout.setOrientation(LinearLayout.HORIZONTAL);
				
				entryBody = new TextView(getContext());
				entryBody.setId(R.id.bookstyleViewHighlightableEntry);
				entryBody.setTextSize(BookStyleView.mBookStyleConfig.getBaseTextSize());
				entryBody.setPadding(10, 0, 0, 10);
				entryBody.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
				// Touches on the body go to this adapter, which forwards active ids to the main
				// adapter through setActiveIds.
				entryBody.setOnTouchListener(this);
				linkItempBodyLayout.addView(entryBody);
				
				userNoteLayout = new LinearLayout(getContext());
				userNoteLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 6));
				userNoteLayout.setOrientation(LinearLayout.VERTICAL);
				userNoteLayout.setId(R.id.bookstyleViewUserNoteLayout);
				linkItempBodyLayout.addView(userNoteLayout);
				
				linkListLayout.addView(linkItempBodyLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				// Inserting at index i keeps the child order equal to the link order, because any
				// stale child at i was removed just above.
				linkedGroupLayout.addView(linkListLayout, i);
			} else {
				entryCaption = (TextView) linkListLayout.findViewById(R.id.booklinkListEntryCaption);
				entryBody = (TextView) linkListLayout.findViewById(R.id.bookstyleViewHighlightableEntry);
				userNoteLayout = (LinearLayout) linkListLayout.findViewById(R.id.bookstyleViewUserNoteLayout);
			}
			
			// The list id and item id stored here let reloadParagraph find the group to refill.
			linkListLayout.setTag(getLinkingParagraph());
			linkListLayout.setLinkedListId(listId);
			linkListLayout.setLinkedItemId(bookLinkList.getBookLinkDataId(i));
			
			// Entry
			String parsedEntry = "";
			Debug.print("fill item "+bookLink);
			// A publication link replaces the whole child with a BaseLinkView. The continue skips
			// the shared text, note and tag steps, so on the next fill this child lacks a note
			// layout and gets rebuilt.
			if (bookLink instanceof BookLinkPublication) {
				BookLinkPublication linkPublication = (BookLinkPublication) bookLink;
				BaseLinkView linkView = new BaseLinkView(getContext());
				linkView.setParent(this);
				linkView.setContent(linkPublication);
				linkListLayout.removeAllViews(); // make sure that entries from other types do not show up
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.bottomMargin = 2;
				linkListLayout.addView(linkView, params);
				continue; // finish now with that entry
			} else  if (bookLink instanceof BookLinkBible) {
				BookLinkBible bibleLink = (BookLinkBible) bookLink;
				// The caption is the link's printable description and the body is the verse text,
				// both in the chapter's locale.
				entryCaption.setText(bibleLink.getPrintableDescription(getContext(), getChapter().getLocale()));
				parsedEntry = bibleLink.getBibleText(getChapter().getLocale());
			} else if (bookLink instanceof BookLinkDirectText) {
				entryCaption.setText("");
				String localText = ((BookLinkDirectText) bookLink).getContentText();
				// The text "import error" is shown only in developer mode; otherwise the body
				// stays empty.
				if (Debug.isDeveloperMode() ||
						!localText.equals("import error")) {
					parsedEntry = localText;
				}
			} else if (bookLink instanceof BookLinkPublicationCitate) {
				// A quoted passage clears the child, then uses a light grey background with 1 px
				// padding to frame the caption and the nested paragraphs.
				linkListLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				linkListLayout.removeAllViews(); // make sure that entries from other types do not show up
				linkListLayout.setBackgroundColor(Color.LTGRAY);
				linkListLayout.setPadding(1, 1, 1, 1);

				BookLinkPublicationCitate bookLinkPublicationCitate = (BookLinkPublicationCitate)bookLink;
				TextView citateCaption = (TextView) linkListLayout.findViewById(R.id.booklinkListEntryCaption);
				if (citateCaption == null) {
					citateCaption = new TextView(getContext());
					citateCaption.setId(R.id.booklinkListEntryCaption);
					citateCaption.setTextSize(BookStyleView.mBookStyleConfig.getBaseTextSize());
					citateCaption.setTypeface(null, Typeface.BOLD);
					citateCaption.setPadding(2, 0, 0, 2);
					final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					linkListLayout.addView(citateCaption, params);
				}
				citateCaption.setText(bookLink.getPrintableDescription(getContext(), getChapter().getLocale()));

				
				Chapter citateContent = bookLinkPublicationCitate.getCitateContent();
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout paragraphsLayout = new LinearLayout(getContext());
				paragraphsLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				paragraphsLayout.setOrientation(LinearLayout.VERTICAL);
				// Inflates one highlightable paragraph view for each sorted paragraph of the
				// quoted content, with this adapter as its highlightable parent.
				for (int j = 0; j < citateContent.getSortedParagraphsCount(); j++) {
					Paragraph citateParagraph = citateContent.getSortedParagraphByPosition(j);
					BaseHighlightableParagraphView newParagraphView = (BaseHighlightableParagraphView) inflater.inflate(R.layout.base_highlightable_paragraph_view, paragraphsLayout, false);
					newParagraphView.setHighlightableParent(this);
					newParagraphView.changeContent(citateParagraph);
					paragraphsLayout.addView(newParagraphView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				linkListLayout.addView(paragraphsLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				// The nested paragraph views show their own text, so the shared body and note
				// steps are skipped.
				continue;
			} else if (bookLink instanceof BookLinkDummy) {
				entryCaption.setText("");
				parsedEntry = ((BookLinkDummy) bookLink).getContentText();
			}
			
			
			SpannableStringBuilder entryText = new SpannableStringBuilder(parsedEntry);
			// Only saveable links carry a user note list: its styles, with the active note marked,
			// are applied to the body text, and its notes are laid out in the note column.
			if (bookLink instanceof BaseBookLinkSaveableData) {
				BaseBookLinkSaveableData bookLinkSaveable = (BaseBookLinkSaveableData) bookLink;
				bookLinkSaveable.getUserNoteList().applyStyles(entryText, getUserStyles(), getActiveUserNote());
				getTextNotesView(userNoteLayout, bookLinkSaveable.getUserNoteList());
			}
			entryBody.setText(entryText);
			// important! tag may be left over from the old content
			entryBody.setTag(bookLink);
		}
	}
	
	/**
	 * Returns the ID stored as tag of the parent view
	 * @param childLayout
	 * @return id
	 */
	protected int getLinkedGroupId(View childLayout) {
		// Unboxes the parent view's tag, so that tag must be an Integer; a null tag throws on
		// unboxing.
		return (int) (Integer) ((View)childLayout.getParent()).getTag();
	}
	
	/**
	 * Returns the ID stored as tag of this view
	 * @param childLayout
	 * @return id
	 */
	protected int getLinkedItemId(View childLayout) {
		// Same as getLinkedGroupId, but reads the tag of the given view itself.
		return (int) (Integer) ((View)childLayout).getTag();
	}
	
	@Override
	public int getCount() {
        // The number of groups comes from the chapter, keyed by the linking paragraph's id.
        return getChapter().getLinkedBooksGroupCount(getLinkingParagraph().getParagraphId());
	}

	protected BookLinkList getViewContentData(Integer bookLinkListId) {
		BookLinkGroupList bookLinkGroups = getLinkingParagraph().getBookLinkGroupList();
		BookLinkList bookLinkList = bookLinkGroups.getBookLinkListById(bookLinkListId);
		return bookLinkList;
	}

	@Override
	protected void paragraphClick(SingleParagraphView baseView) {
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public void onHighlightModeChanged(HighLightMode highLightMode) {
	}

	/**
	 * Forwarded so that the main adapter holds the single active selection for both views.
	 */
	@Override
	protected void setActiveIds(View touchedView) {
		Debug.print("DD linked setactiveIds "+touchedView);
		mMainAdapter.setActiveIds(touchedView);
	}
	@Override
	protected UserNote setActiveUserNote(UserNote userNote) {
		return mMainAdapter.setActiveUserNote(userNote);
	}

	@Override
	protected UserNote updateUserNote(int fullTextStart, int fullTextStop, int mode) {
		return mMainAdapter.updateUserNote(fullTextStart, fullTextStop, mode);
	}

	/**
	 * Redraws this adapter before the base notification runs.
	 */
	@Override
	protected void notifyUserNoteSelectionListener() {
		Debug.print("DD notifyUserNoteSelectionListener");
		notifyDataSetChanged();
		super.notifyUserNoteSelectionListener();
	}

	@Override
	public void setDataChangedListener(EditableChapter.DataChangedListener listener) {
	}

	@Override
	public boolean hasData() {
		return true;
	}

	@Override
	public void freeContent() {
	}

	@Override
	public void reloadParagraph(SingleParagraphView view) {
		// Only views without paragraph content are refilled here. A single list child is swapped
		// for its parent group, so the whole group is rebuilt. Example: a list layout stored with
		// linked list id 3 leads to fillContent(parent, 3).
		if (view.getContent() == null) {
			int referenceGroupId = view.getLinkedListId();
			if (view.getId() == R.id.booklinkListLayout) {
				view = (SingleParagraphView) view.getParent();
			}
			fillContent(view, referenceGroupId);
		}
	}

	@Override
	public Locale getPublicationLocale() {
		return getChapter().getLocale();
	}

	@Override
	public boolean onLinkTouch(BookLinkData bookLinkData) {
		if (bookLinkData instanceof BookLinkPublication) {
			BookLinkPublication bookLinkPublication = (BookLinkPublication) bookLinkData;
			// Only link targets 0 and 2 open a chapter in the main activity. The method returns
			// true for every link, so the touch is always consumed.
			if (bookLinkPublication.getLinkTarget() == 2 ||
					bookLinkPublication.getLinkTarget() == 0) {
				MainActivity.showChapter(bookLinkData);
			}
		}
		return true;
	}
}
