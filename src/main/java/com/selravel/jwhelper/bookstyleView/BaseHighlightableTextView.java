/*
 * Paragraph text view, built on EditText, that forwards touches on itself to a highlight-touch
 * listener. Each forwarded touch comes with the user-note picker of its data parent. The view
 * registers itself as its own touch listener during construction. When a listener is set,
 * setParent must be called before the first touch, because forwarding reads the picker from the
 * parent.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;

/**
 * Custom EditText class, for use in BookstyleListview
 *
 */
public class BaseHighlightableTextView extends EditText implements HighlightableBookstyleAdapter.HighlightableTextView, View.OnTouchListener {
	private Highlightable.DataParent mParent;
	private OnHighlightTouchListener mOnHighlightTouchListener;
	protected static final int BasePaddingTop = 5, BasePaddingLeft = 20, BasePaddingBottom = 20, BasePaddingRight = 20;
	
	public BaseHighlightableTextView(Context context) {
		super(context);
		init();
	}

	public BaseHighlightableTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BaseHighlightableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
	}

	/**
	 * Every constructor calls this, so self-forwarding is active from the start. A later
	 * setOnTouchListener call on this view replaces it.
	 */
	protected void init() {
		setOnTouchListener(this);
	}

	public void setParent(Highlightable.DataParent parent) {
		mParent = parent;
	}

	@Override
	public void reloadContent() {
	}


	@Override
	public UserNoteList getUserNoteList(UserNoteList.UserNoteListType userNoteType, boolean createIfNotExisting) {
		return null;
	}


	public static void setContent(TextView mainTextView, Highlightable.ContentData content, UserNoteList userNotes, UserStyles userStyles, Object selected) {
	}

    protected static SpannableStringBuilder applyHighlights(Highlightable.EditableContentData content, UserStyles userStyles, Object selectedItem) {
    	return null;
	}

	public void setOnHighlightTouchListener(OnHighlightTouchListener onHighlightTouchListener) {
		mOnHighlightTouchListener = onHighlightTouchListener;
	}

	/**
	 * Does nothing without a listener. With a listener, mParent must be set, since its picker is
	 * passed along.
	 */
	protected void notifyTextTouch(MotionEvent event) {
		if (mOnHighlightTouchListener != null) {
			mOnHighlightTouchListener.onTextTouch(this, mParent.getUserNoteListPicker(), event);
		}
	}

	/**
	 * Only a view with the highlightable-entry id is forwarded. Returning false leaves the event
	 * unconsumed, so EditText's own touch handling, such as cursor placement and selection, still
	 * runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Debug.print("BookstyleParagraphView ontouch "+v);
		if (v.getId() == R.id.bookstyleViewHighlightableEntry) {
			notifyTextTouch(event);
		}
		return false;
	}
}
