/*
 * Displays a chapter in two languages side by side. Each row is a two-column layout with the
 * primary chapter's paragraph on the left and the matching paragraph of a second chapter on the
 * right. Data-set observers and the paragraph click listener are shared with the second adapter,
 * so changes in either chapter refresh the list. Paragraphs are matched through
 * ChapterText.getParagraphIdByCompareParagraph; rows without a match get an empty placeholder in
 * the right column.
 */
package com.selravel.jwhelper.Adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.selravel.jwhelper.ChapterData.ChapterText;
import com.selravel.jwhelper.ChapterData.NeededDataInfo;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;

public class AdapterMultiLanguage extends AdapterChapterText {
	private AdapterChapterText mSecondLanguageAdaper;
	private ChapterIdentificationBase mSecondIdentification;

	public AdapterMultiLanguage(ChapterIdentificationBase primChapterIdent, ChapterIdentificationBase secondChapterIdent, ChapterText.ContentFilter contentFilter, NeededDataInfo neededDataInfo) {
		super(primChapterIdent, contentFilter);
		mSecondIdentification = secondChapterIdent;
		// The second chapter gets the same content filter and receives the needed data here; this
		// constructor does not set needed data on the primary adapter.
		mSecondLanguageAdaper = new AdapterChapterText(mSecondIdentification, contentFilter);
		mSecondLanguageAdaper.setNeededData(neededDataInfo);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Registering the same observer on both adapters makes the list refresh when either
		// chapter's content changes.
		super.registerDataSetObserver(observer);
		BaseAdapter secondAdapter = getSecondLanguageAdaper();
		if (secondAdapter != null) {
			secondAdapter.registerDataSetObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		BaseAdapter secondAdapter = getSecondLanguageAdaper();
		if (secondAdapter != null) {
			secondAdapter.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public void setParagraphClickListener(ParagraphClickListener listener) {
		super.setParagraphClickListener(listener);
		getSecondLanguageAdaper().setParagraphClickListener(listener);
	}

	public AdapterChapterText getSecondLanguageAdaper() {
		return mSecondLanguageAdaper;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		WrapperLayout wrapperLayout;
		View primaryAdapterParagraphView;
		View secondAdapterParagraphView;
		if (convertView == null  ||  !(convertView instanceof WrapperLayout)) {
			// A fresh layout holds only placeholder views, so both column views below are created
			// anew.
			wrapperLayout = new WrapperLayout(context, 2);
			primaryAdapterParagraphView = null;
			secondAdapterParagraphView = null;
		} else {
			wrapperLayout = (WrapperLayout) convertView;
			primaryAdapterParagraphView = wrapperLayout.getChildAt(0);
			secondAdapterParagraphView = wrapperLayout.getChildAt(1);
		}

		// add primary adapter view
		primaryAdapterParagraphView = super.getView(position, primaryAdapterParagraphView, parent);
		// super.getView rebinds a ParagraphView reused from column 0, or creates a new one when
		// column 0 holds a placeholder. Only a newly created view has no parent yet, so only it is
		// placed into column 0.
		if (primaryAdapterParagraphView.getParent() == null) {
			wrapperLayout.setViewAtColumn(primaryAdapterParagraphView, 0);
		}

		// add second adapter view
		AdapterChapterText secondAdapter = getSecondLanguageAdaper();
		if (secondAdapter != null) {
			boolean childPresent = false;
			int paragraphId = getParagraphId(position);
			// Negative ids skip the lookup and fall through to the placeholder.
			if (paragraphId >= 0  ) {
				// check, if adapter has this paragraph and find child view
				paragraphId = ChapterText.getParagraphIdByCompareParagraph(getChapterText(), paragraphId, secondAdapter.getChapterText());
				// The primary paragraph id has just been mapped to the matching id in the second
				// chapter, and that id is turned into a position there.
				int secondPosition = secondAdapter.getPositionOfId(paragraphId);
				// A negative position means the second chapter has no such paragraph.
				if (secondPosition >= 0) {
					secondAdapterParagraphView = secondAdapter.getView(secondPosition, secondAdapterParagraphView, parent);
					wrapperLayout.setViewAtColumn(secondAdapterParagraphView, 1);
					childPresent = true;
				}
			}
			if (!childPresent) {
				// A new placeholder is made each time a match is missing, and the previous
				// right-column view is dropped from the layout.
				wrapperLayout.setViewAtColumn(new View(context), 1);
			}
		}
		return wrapperLayout;
	}

	private class WrapperLayout extends LinearLayout implements Checkable {
		/**
		 * Width 0 with weight 1.0 gives each column an equal share of the row.
		 */
		final LayoutParams mParam = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f); // simple horizontal distribution
		private final View[] mColumns;

		public WrapperLayout(Context context, int columnCount) {
			super(context);
			// All slots start null while the layout holds placeholder views, so the first
			// setViewAtColumn for each index always swaps in the given view.
			mColumns = new View[columnCount];
			for (int i = 0; i < columnCount; i++) {
				addView(new View(getContext()), mParam);
			}
		}

		public void setViewAtColumn(View child, int index) {
			// Setting the same view again does nothing, which lets a rebound view stay attached
			// without being removed and re-added.
			if (mColumns[index] != child) {
				mColumns[index] = child;
				removeViewAt(index);
				addView(mColumns[index], index, mParam);
			}
		}

		@Override
		public void setChecked(boolean checked) {
			for (int i = 0; i < mColumns.length; i++) {
				View child = mColumns[i];
				if (child instanceof Checkable) {
					((Checkable) child).setChecked(checked);
				}
			}
		}

		@Override
		public boolean isChecked() {
			for (int i = 0; i < mColumns.length; i++) {
				View child = mColumns[i];
				// The row counts as checked when any checkable column is checked.
				if (child instanceof Checkable  &&  ((Checkable) child).isChecked()) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void toggle() {
			for (int i = 0; i < mColumns.length; i++) {
				View child = mColumns[i];
				if (child instanceof Checkable) {
					((Checkable) child).toggle();
				}
			}
		}
	}
}
