/*
 * Shows a paragraph's user notes as a column of text views. It reuses existing child views and
 * drops the extra ones when the list gets shorter. Each note view carries its UserNote as its tag
 * and sends touches back here. In the highlight buttons' remove mode a touch deletes the note's
 * text; in any other mode the touch goes to the listener given to setOnUserNoteTouchListener.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravel.jwhelper.ChapterData.UserNote;
import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Layout listing the user notes of a paragraph as text views
 *
 */
public class BaseHighlightableUsernoteList extends LinearLayout implements View.OnTouchListener {
	private Highlightable.DataParent mParent;
	private OnHighlightTouchListener mOnHighlightTouchListener;
	public BaseHighlightableUsernoteList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseHighlightableUsernoteList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseHighlightableUsernoteList(Context context) {
		super(context);
	}
	
	public void setParent(Highlightable.DataParent parent) {
		mParent = parent;
	}

	protected UserNoteList getUserNoteList() {
		return null;
	}

	public void setOnUserNoteTouchListener(OnHighlightTouchListener onHighlightTouchListener) {
		mOnHighlightTouchListener = onHighlightTouchListener;
		
	}
	
	/**
	 * Notes with null text get no view, so the child index viewCnt can lag behind the note index
	 * noteCnt. For example, notes [A, null, B] fill children 0 and 1 with A and B.
	 */
	public void setUserNoteList(ArrayList<UserNote> userNotes) {
		int noteCnt = 0;
		int viewCnt = 0;
        for (noteCnt= 0; noteCnt < userNotes.size(); noteCnt++) {
        	UserNote note = userNotes.get(noteCnt);
        	if (note.getText() != null) {
        		// getChildAt returns null past the last child. That null tells getUserNoteView to
        		// build a new view, which is then appended.
        		View convertView = getChildAt(viewCnt);
        		View userNoteView = getUserNoteView(note, (View) convertView);
        		if (convertView == null) {
        			addView(userNoteView);
        		}
        		viewCnt++;
        	}
        }
        // drop views left over from a longer previous list
        if (getChildCount() > viewCnt) {
        	// After the loop viewCnt equals the number of notes with text. Example: 5 children and 3 notes
        	// removes the 2 views from index 3 onward.
        	removeViews(viewCnt, getChildCount() - viewCnt);
        }
	}

    /**
     * A non-null convertView is reused and must be a TextView. All styling is reapplied on every
     * call, so a reused view ends up identical to a fresh one. Width and padding are in pixels, as
     * these setters take them.
     */
    protected View getUserNoteView(UserNote userNote, View convertView) {
        TextView UserNoteView;
        if (convertView == null) {
        	UserNoteView = new TextView(getContext());
        } else {
        	UserNoteView = (TextView) convertView;
        }
        UserNoteView.setText(userNote.getText());
        UserNoteView.setTag(userNote);
        // All note views share one id, so they are told apart by their tag rather than by
        // findViewById.
        UserNoteView.setId(R.id.bookstyleViewUserNoteEntry);

        UserNoteView.setMinWidth(350);
        UserNoteView.setGravity(Gravity.RIGHT);
        UserNoteView.setTextColor(Color.rgb(220, 120, 120));
        UserNoteView.setTypeface(Typeface.create("sans", Typeface.NORMAL));
        UserNoteView.setPadding(10, 10, 10, 0);
        UserNoteView.setOnTouchListener(this);
    	return UserNoteView;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		UserNote userNote = ((UserNote) v.getTag());
		// The highlight mode is read statically at touch time. In remove mode the note's text is
		// removed and the listener is not told.
		if (HighLightButtonView.getHighLightMode().getCurrentMode() == HighLightModeActivator.HIGHLIGHTMODE_REMOVE) {
			try {
				userNote.removeText();
			} catch (IOException e) {
				MainActivity.showUiMessage("Usernotes write protected");
			}
		} else if (mOnHighlightTouchListener != null){
			mOnHighlightTouchListener.onUsernoteTextTouch(userNote, event);
		}
		return false;
	}
}
