/*
 * Adapter that lays out every highlight style from all style groups in HlStylesAvailable as one
 * flat list of square buttons. When at least one style exists, it adds a final "delete" button.
 * getItemCount, getItemId and onBindViewHolder each map a flat position to a group and an index by
 * walking the groups with a running offset. The count is cached in mCount. A change listener,
 * registered in the constructor and removed again in onDetachedFromRecyclerView, resets that cache
 * and triggers a full rebind.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.bookstyleView.HighlightModeActivator;
import com.selravel.jwhelper.chapterData.Notes;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.KeyItemList;
import com.selravel.jwhelper.highLighting.HlStyles;
import com.selravel.jwhelper.highLighting.HlStylesAvailable;
import com.selravel.jwhelper.studyprojects.ProjectsController;

import java.util.ArrayList;

public class HighlightBtnAdapter extends RecyclerView.Adapter {
	public HlStylesAvailable mHighlightStyles;
	/**
	 * Cached result of getItemCount; -1 means "recompute on next call". getItemId and
	 * onBindViewHolder use mCount - 1 to recognise the delete button, so they depend on
	 * getItemCount having filled it.
	 */
	public int mCount = -1; 

	public static class HlBtnViewHolder extends RecyclerView.ViewHolder {
		public final TextView mPreview;
		public final TextView mLabel;
		public HlBtnViewHolder(HighLightButton view) {
			super(view);
			mPreview = view.findViewById(R.id.hl_btn_preview);
			mLabel = view.findViewById(R.id.hl_btn_label);
		}
	}

	public HlStylesAvailable.HighLightStyleChangeListener mChangesListener = new HlStylesAvailable.HighLightStyleChangeListener() {
		@Override
		public void onContentChanged(DataContentXmlPrimItem dataChanged) {
			mCount = -1; // invalidate, just recalc
			notifyDataSetChanged();
		}
	};

	public HighlightBtnAdapter(HlStylesAvailable styles) {
		mHighlightStyles = styles;
		// Stable ids come from getItemId: the style's own id for style buttons and -99 for the
		// delete button.
		setHasStableIds(true); 
		HlStylesAvailable.HighLightStyleChangeListener listener = mChangesListener;
		if (listener == null) {
			throw new IllegalStateException("DataChangedListener can not be null");
		}
		// The listener list is created lazily here, so the adapter can attach to a style set that
		// has no listeners yet.
		if (mHighlightStyles.mHighLightStyleChangeListener == null) {
			mHighlightStyles.mHighLightStyleChangeListener = new ArrayList<>();
		}
		mHighlightStyles.mHighLightStyleChangeListener.add(listener);
	}

	public static class HighLightButton extends ConstraintLayout {

		public HighLightButton(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		/**
		 * forces to stay square
		 */
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width spec is passed as the height spec too, so the measured height follows the
			// width.
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}

	@Override
	public int getItemCount() {
		if (mCount >= 0) {
			return mCount;
		}
		int count = 0;
		KeyItemList<HlStyles> hlStylesList = mHighlightStyles;
		// Sums the sizes of all groups. For example, groups of 3 and 2 styles give 5, and the
		// delete button makes it 6.
		for (int i = 0, styleListCount = hlStylesList.size(); i < styleListCount; i++) {
			HlStyles styles = hlStylesList.getItemAt(i);
			count += styles.size();
		}
		// An empty style set yields 0 items, so no lone delete button is shown.
		if (count > 0) { //if no entry yet, we don't have a "delete" button
			count++; //for the last delete button
		}
		mCount = count;
		return count;
	}

	@Override
	public long getItemId(int position) {
		int curPosOffset = 0;
		
		KeyItemList<HlStyles> hlStylesList = mHighlightStyles;
		for (int i = 0, styleListCount = hlStylesList.size(); i < styleListCount; i++) {
			HlStyles styles = hlStylesList.getItemAt(i);
			// nextPosOffset is the first flat position past this group. With groups of 3 and 2,
			// position 4 falls in the second group (offsets 3..4) at index 4 - 3 = 1.
			int nextPosOffset = curPosOffset + styles.size();
			if (position < nextPosOffset) {
				return (Integer) styles.getItemIdAt(position - curPosOffset);
			}
			curPosOffset = nextPosOffset;
		}
		// Past all styles, only the very last position is valid, and it is the delete button.
		if (position == mCount - 1) {
			return -99; //delete btn
		}
		throw new IllegalStateException("Wrong position ("+position+")! Last possible is " + curPosOffset);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		HighLightButton btnView = (HighLightButton) LayoutInflater.from(parent.getContext())
				.inflate(R.layout.hl_btn, parent, false);
		HlBtnViewHolder vh = new HlBtnViewHolder(btnView);
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		HlBtnViewHolder holder = ((HlBtnViewHolder)viewHolder);
		HighLightButton button = (HighLightButton) holder.itemView;
		// Recycled buttons may have been disabled for a write-protected style, so every bind
		// re-enables first.
		button.setEnabled(true);
		if (position != mCount - 1) {
			button.setBackgroundResource(R.drawable.softbutton_drawable);
			int curPosOffset = 0;
			boolean found = false;
			KeyItemList<HlStyles> hlStylesList = mHighlightStyles;
			for (int i = 0, styleListCount = hlStylesList.size(); i < styleListCount; i++) {
				HlStyles styles = hlStylesList.getItemAt(i);
				int nextPosOffset = curPosOffset + styles.size();
				if (position < nextPosOffset) {
					HlStyles.UserStyleData style = styles.getItemAt(position - curPosOffset);
					String label = style.mLabel;
					((TextView)holder.mLabel).setText(label);
					// The tag carries the bound style, and the touch listener in HighlightBtnView
					// reads it back as the style to activate.
					button.setTag(style);
					// The level selects the background drawable state: 1 for ordinary user styles,
					// 2 when the style's group type is project metadata, and 3 for the permanent
					// default note type.
					int drawableLevel = 1;
					if (style.getOuter().mType instanceof ProjectsController.ProjectMetaData) {
						drawableLevel = 2; // application defined style
					}
					else if (style.getOuter().mType == Notes.NOTE_TYPE_PERMANENT_DEFAULT) {

						drawableLevel = 3; // default system styles
					}
					button.getBackground().setLevel(drawableLevel);
					if (style.mState == 2) { // write protected
						button.setEnabled(false);
					}
					// The single letter "T" is styled with the style's own properties to serve as
					// a preview glyph.
					SpannableStringBuilder previewStyled = new SpannableStringBuilder("T");
					style.applyStyleProperties(previewStyled, 0, previewStyled.length());
					((TextView)holder.mPreview).setText(previewStyled);
					found = true;
					break;
				}
				curPosOffset = nextPosOffset;
			}
			if (!found) {
				throw new IllegalStateException("Wrong position ("+position+")! Last possible is " + curPosOffset);
			}
		}
		else { // last button, to delete mode;
			// The delete button's tag is the remove mode, so the selection check below and the
			// touch handling treat it like any other style.
			button.setTag(HighlightModeActivator.HIGHLIGHTMODE_REMOVE);
			button.setBackgroundResource(R.drawable.softbutton_remove);
		}
		//mark button if match with current selected HL style
		if (((HlStyles.HlStyleInfo) button.getTag()) == HighlightModeActivator.getInstance().mHighlightMode) {
			button.setSelected(true);
		}
		else {
			button.setSelected(false);
		}
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		// Unregisters the listener added in the constructor, so the style set stops notifying this
		// adapter once it leaves the list.
		if (mHighlightStyles != null) {
			ArrayList<HlStylesAvailable.HighLightStyleChangeListener> listeners = mHighlightStyles.mHighLightStyleChangeListener;
			if (listeners != null) {
				listeners.remove(mChangesListener);
			}
		}
	}

}
