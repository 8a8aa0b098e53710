/*
 * Caches the action button and description text views of a search action row, found once by id.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

public final class ActionItemViewHolder extends RecyclerView.ViewHolder {
	public final TextView mBtn;
	public final TextView mDescription;

	public ActionItemViewHolder(final View itemView) {
		super(itemView);
		// Tagging the row view with this holder lets code that has only the view get back to these
		// cached fields.
		itemView.setTag(this);
		mBtn = itemView.findViewById(R.id.search_actionitem_btn);
		mDescription = itemView.findViewById(R.id.search_actionitem_description);
	}

}
