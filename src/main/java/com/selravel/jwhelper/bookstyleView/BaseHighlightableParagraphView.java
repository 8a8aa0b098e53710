/*
 * Hosts a paragraph's main text view and its user-note list, and keeps the text view in step with
 * one Paragraph at a time. changeContent sets this layout as the data parent of both children,
 * moves the change-listener registration from the previous paragraph to the new one, and reloads.
 * Later change callbacks for that paragraph reload the text again. User styles and the selected
 * item are passed through from the parent given to setHighlightableParent, so that parent must be
 * set before the children ask for them.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selravel.jwhelper.ChapterData.Paragraph;
import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;

/**
 * Base functionality for view layout that holds a (editable) text view to display the paragraph data and an view for usernotes
 * Initiate main text view by calling "getBaseTextView()", to get functionality for an editable/highlighable text view 
 *
 */
public class BaseHighlightableParagraphView extends  LinearLayout implements Paragraph.OnParagraphDataChangedListner, Highlightable.DataParent {
	private Paragraph mParagraph;
	/**
	 * Source of user styles and the selected item; null until setHighlightableParent runs.
	 */
	Highlightable.HighlightableViewParent mParent;

	/**
	 * Touch listeners are wired only when the parent also implements OnHighlightTouchListener.
	 * Both children are looked up by id, so they must already exist in this layout when this is
	 * called.
	 */
	public void setHighlightableParent(Highlightable.HighlightableViewParent parent) {
		mParent = parent;
		if (parent instanceof OnHighlightTouchListener) {
			((BaseHighlightableTextView) findViewById(R.id.bookstyleViewHighlightableEntry)).setOnHighlightTouchListener((OnHighlightTouchListener) parent);
			getUserNotesListView().setOnUserNoteTouchListener((OnHighlightTouchListener) parent);
		}
	}

	public BaseHighlightableParagraphView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BaseHighlightableParagraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseHighlightableParagraphView(Context context) {
		super(context);
		init();
	}
	
	protected BaseHighlightableTextView getBaseTextView () {
		return (BaseHighlightableTextView) findViewById(R.id.bookstyleViewHighlightableEntry);
	}
	
	protected BaseHighlightableUsernoteList getUserNotesListView () {
		return (BaseHighlightableUsernoteList) findViewById(R.id.bookstyleViewUserNoteLayout);
	}

	private void init() {
	}
	
	/**
	 * Gives both children this layout as their data parent, so their lookups of styles, selection
	 * and the note picker come back here.
	 */
	protected void initChilds() {
		getBaseTextView().setParent(this);
		getUserNotesListView().setParent(this);
	}

	
	/**
	 * Children are rewired on every content change. Unregistering from the previous paragraph
	 * first stops its changes from reloading this view once it shows another paragraph. The
	 * paragraph argument must not be null.
	 */
	public void changeContent(Paragraph paragraph) {
		initChilds();
		if (mParagraph != null) {
			mParagraph.removeOnParagraphDataChangedListener(this);
		}
		paragraph.addOnParagraphDataChangedListener(this);
		mParagraph =paragraph;
		
		reloadContent();
	}

	@Override
	public Paragraph getContent() {
		return mParagraph;
	}
	
    /**
     * Only the text view is reloaded here; the user-note list is not refreshed by this call.
     */
    public void reloadContent() {
    	Debug.print("DD BookstyleParagraphView reloadContent ");
    	getBaseTextView().reloadContent();
    }

	/**
	 * A callback for any paragraph other than the current one is only logged; only the current
	 * paragraph triggers a reload.
	 */
	@Override
	public void onParagraphBaseDataChanged(Paragraph paragraph) {
		Debug.print("reloadContent()");
		if (paragraph != mParagraph) {
			Debug.printError("BookstyleParagraphView wrong paragraph"); //TODO remover sanity check
		} else {
			reloadContent();
		}
	}

	@Override
	public void onUserNoteDataChanged(Paragraph paragraph) {
		Debug.print("onUserNoteDataChanged reloadContent()");
		if (paragraph != mParagraph) {
			Debug.printError("BookstyleParagraphView wrong paragraph"); //TODO remover sanity check
		} else {
			reloadContent();
		}
	}

	@Override
	public UserNoteList.UserNoteListPicker getUserNoteListPicker() {
		return null; //this view alway shows only base text/userNotes
	}

	/**
	 * Requires mParent to be set, because it is dereferenced without a check.
	 */
	@Override
	public UserStyles getUserStyles() {
		return mParent.getUserStyles();
	}

	@Override
	public Object getSelectedItem() {
		return mParent.getSelectedItem();
	}

}
