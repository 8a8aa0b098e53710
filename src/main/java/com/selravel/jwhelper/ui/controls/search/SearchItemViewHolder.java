/*
 * Holds the five views of a search result row: caption, book caption, text preview, extra preview
 * and color indicator, each found once by id when the holder is built.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

public final class SearchItemViewHolder extends RecyclerView.ViewHolder {
	public final TextView mCaption;
	public final TextView mBookCaption;
	public final TextView mPreview;
	public final TextView mExtraPreview;
	public final View mColorIndicator;

	public SearchItemViewHolder(final View itemView) {
		super(itemView);
		// Tagging the row view with this holder lets code that has only the view get back to the
		// cached views.
		itemView.setTag(this);
		mCaption = itemView.findViewById(R.id.search_listitem_caption);
		mBookCaption = itemView.findViewById(R.id.search_listitem_book);
		mPreview = itemView.findViewById(R.id.search_listitem_text_preview);
		mExtraPreview = itemView.findViewById(R.id.search_listitem_text_preview_extra);
		mColorIndicator = itemView.findViewById(R.id.search_listitem_colorindicator);
	}

}
