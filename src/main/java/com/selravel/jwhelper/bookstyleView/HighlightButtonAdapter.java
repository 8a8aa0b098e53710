/*
 * Supplies one highlight Button per active user style, reading the style list again from
 * MainActivity on each call, so counts and items follow the styles that are active at that moment.
 * Its constructor subscribes to content changes of those styles and forwards each change as
 * notifyDataSetChanged, which HighLightButtonView's observer turns into a full rebuild of the
 * buttons. getView styles each button with a preview letter, a background level, an enabled state
 * and a tag holding the style item.
 */
package com.selravel.jwhelper.bookstyleView;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.selravel.jwhelper.ChapterData.StyleProperties;
import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.data.ContentChangedNotification;
import com.selravel.jwhelper.studyprojects.StudyProject;

public class HighlightButtonAdapter extends BaseAdapter implements ContentChangedNotification<UserStyles> {

	public HighlightButtonAdapter() {
		// Subscribes only to the UserStyles object that is active when the adapter is constructed.
		getActiveUserStyles().addContentChangedNotification(this);
	}

	protected UserStyles getActiveUserStyles() {
		return MainActivity.getHighlightStyles().getUserStyles();
	}

	@Override
	public int getCount() {
		return getActiveUserStyles().size();
	}

	@Override
	public Object getItem(int position) {
		return getActiveUserStyles().getParagraphAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The style id is cut to an int and then widened to the long return type.
		return getActiveUserStyles().getUserStylesId(position).intValue();
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		UserStyles.UserStyleData caption = (UserStyles.UserStyleData) getItem(position);
		getActiveUserStyles().getUserStylesId(position).intValue();
		StyleProperties styleProperties = getActiveUserStyles().getUserStylesValue(position);

		Button softKey;
		if (row == null) {
			softKey = (Button) LayoutInflater.from(parent.getContext()).inflate(R.layout.softkey_highlight, null);
		} else {
			softKey = (Button) row;
		}
		// The background drawable's level tells study-project styles (2) apart from the others
		// (1).
		if (caption.getUserNoteListType() instanceof StudyProject.UserNoteTypeStudyProject) {// TODO cleanup!
			softKey.getBackground().setLevel(2);
		} else {
			softKey.getBackground().setLevel(1);
		}

		// state 2: write protected
		if (styleProperties.getState() == 2) {
			// Write-protected styles (state 2) get a disabled button.
			softKey.setEnabled(false);
		} else {
			softKey.setEnabled(true);
		}
		// Setup the proper text for the button.
		softKey.setText(styleProperties.applyStyleProperties("T", 0, 1));
		// The label is the letter T with the style's formatting applied to its single character
		// (range 0 to 1), so the button previews the style.
		softKey.setTextSize(25);
		softKey.setGravity(Gravity.LEFT);
		softKey.setGravity(Gravity.TOP);
		softKey.setPadding(10, 10, 10, 10);
		// HighLightButtonView reads this tag back as the highlight mode on touch and when marking
		// the selected button.
		softKey.setTag(caption);

		return softKey;
	}

	@Override
	public void onContentChanged(UserStyles changeElement) {
		// Reaches the registered DataSetObserver, which rebuilds the button row.
		notifyDataSetChanged();
	}

	
}
