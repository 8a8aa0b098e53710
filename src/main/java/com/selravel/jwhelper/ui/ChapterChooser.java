/*
 * A spinner that reports chapter picks to an OnChapterSelectedListener. It listens to its own
 * selection events, and when an event is flagged as made by the user, it looks up the chapter
 * ident at that position in the ChapterChooserAdapter's meta list and passes it on.
 * Nothing-selected events are forwarded as well, and without a listener both kinds of event are
 * dropped.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.selravel.jwhelper.ExtendedSpinner;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;
import com.selravel.jwhelper.data.ItemLists.KeyList;

public class ChapterChooser extends ExtendedSpinner implements ExtendedSpinner.ExtendedOnItemSelectedListener {
	
	public OnChapterSelectedListener mOnChapterSelectedListener;

	@SuppressWarnings("unused")
	public ChapterChooser(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor the self-listener is not registered, so no selection handling runs
		// there.
		if (!isInEditMode()) {
			setExtendedOnItemSelectedListener(this);
		}
	}
	
	public ChapterChooserAdapter getChooserAdapter() {
		return (ChapterChooserAdapter) super.getAdapter();
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id, int fromUser) {
		if (mOnChapterSelectedListener == null) {
			return;
		}
		if (fromUser == 1) { // selected by user
			// The adapter must be a ChapterChooserAdapter with a non-null meta list, and position
			// indexes that list directly.
			KeyList metaInfo = getChooserAdapter().mMetaList;
			mOnChapterSelectedListener.onChapterSelected((ChapterIdentificationBase) metaInfo.getItemIdAt(position));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapter, int position) {
		if (mOnChapterSelectedListener == null) {
			return;
		}
		mOnChapterSelectedListener.onNothingSelected();
	}
	
	public void setOnChapterSelectedListener(OnChapterSelectedListener onChapterSelectedListener) {
		mOnChapterSelectedListener = onChapterSelectedListener;
	}
	
	public void removeOnChapterSelectedListener() {
		mOnChapterSelectedListener = null;
	}
	
	public interface OnChapterSelectedListener {
		public void onChapterSelected(ChapterIdentificationBase selectedChapter);

		public void onNothingSelected();
	}
}
