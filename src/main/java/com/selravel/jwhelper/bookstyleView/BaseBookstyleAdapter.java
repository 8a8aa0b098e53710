package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selravel.jwhelper.ChapterData.UserNote;
import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;

/**
 * Base for the chapter view adapters.
 * Handles the chapter caption, paragraph views, user notes and highlighting styles.
 */
public abstract class BaseBookstyleAdapter extends BaseAdapter implements BookstyleAdapter {

	public String captionString = null;
	private Context context;
	public UserStylesPicker mUserStylesPicker;
	
	
	public BaseBookstyleAdapter(Context context) {
		this.context = context;
	}

	public void setCaptionString(String captionString) {
		this.captionString = captionString;
	}

	public String getCaptionString() {
		return captionString;
	}

	public Context getContext(){
		return context;
	}
	
	public abstract View getUserNoteView(UserNote userNote);

	public abstract Integer getParagraphIdByPosition(Integer position);

	public abstract void paragraphClick(SingleParagraphView paragraphView);

	@Override
    public long getItemId(int position) {
    	// Every position reports -1, so item ids never tell rows apart.
    	return -1;
    }

	/**
	 * Notifies observers that the data set has changed.
	 */
    public void notifyDataSetChangedIfNeeded(){
    	// Notifies unconditionally. The print records which adapter instance fired.
    	Debug.print("XnotifyDataSetChangedIfNeeded " + this);
   		notifyDataSetChanged();
    }


	/**
	 * Fill the given ViewGroup with views for the text notes of a single chapter.
	 *
	 * @param result ViewGroup to fill, its previous children are removed
	 * @param userNoteList containing all UserNote's which are set for this chapter
	 * @return The given ViewGroup, hidden if it contains no text notes
	 */
	public ViewGroup getTextNotesView(ViewGroup result, UserNoteList<UserNote> userNoteList){
		// Todo: scrollview needed?
		result.removeAllViews();
		// Stays false when the list is null, so a missing list still leaves the group cleared and
		// hidden.
		boolean hasTextNote = false;
		if (userNoteList != null) {
			for (int i = 0; i < userNoteList.size(); i++) {
				UserNote userNote = userNoteList.valueAt(i);
				// Notes with null text get no view and do not affect visibility.
				if (userNote.getText() != null) {
					hasTextNote = true;
					View noteView = getUserNoteView(userNote);
					result.addView(noteView);
				}
			}
			if (result.getChildCount() > 0) {
				result.setVisibility(View.VISIBLE);
			} else {
				result.setVisibility(View.GONE);
			}
		}
		if (!hasTextNote) {
			result.setVisibility(View.GONE);
		}
		return result;
	}
	
	public ViewGroup getView(int position, View convertView, ViewGroup parent) {
		long starttime = System.currentTimeMillis();
		// convertView must be null or a SingleParagraphView, otherwise the cast throws
		// ClassCastException.
		SingleParagraphView result = (SingleParagraphView) convertView;
		// The Integer result is unboxed into an int, so it must not be null here.
		int paraId = getParagraphIdByPosition(position);
		result = getSingleParagraphView(result, parent, paraId);
		// Logs calls that take more than 10 ms. For example, a start of 1000 and a now of 1011
		// logs 11.
		if (starttime + 10 < System.currentTimeMillis()) {
			Debug.print("long delay bookstyleviewAdapter " + "getView " + (System.currentTimeMillis() - starttime));
		}
		return result;
	}

	/**
	 * Get the SingleParagraphView for the paragraph with given paragraphId in this chapter. View has to be handled by caller.
	 * @param result view to reuse, may be null
	 * @param parent the parent the view will be attached to
	 * @param paraId id of the paragraph
	 * @return The paragraphs view.
	 */
	public abstract SingleParagraphView getSingleParagraphView(SingleParagraphView result, ViewGroup parent, Integer paraId);

	public UserStyles getUserStyles(){
		// The styles come from the MainActivity-wide highlight styles and are shared by all
		// adapters.
		return MainActivity.getHighlightStyles().getUserStyles();
	}

	public void setUserStylesPicker(UserStylesPicker userStylesPicker){
		mUserStylesPicker = userStylesPicker;
	}
}
