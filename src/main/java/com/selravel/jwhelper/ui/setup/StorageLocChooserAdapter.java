/*
 * Binds storage location choices into list rows. Each row shows a PathInfo's absolute path, a
 * colored status label chosen by its priority, and a description built from its message. The flag
 * fixed at construction switches the wording between suggesting a path for creation and reporting
 * existing data. A row without a path becomes a "choose path" prompt with its caption and label
 * cleared.
 */
package com.selravel.jwhelper.ui.setup;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.ui.SimpleAdapter;

import java.io.File;

public final class StorageLocChooserAdapter extends SimpleAdapter {
	/**
	 * Set once in the constructor. It picks the create-mode wording for priorities 1 and 3.
	 */
	public final boolean mForCreate;
	
	public StorageLocChooserAdapter(boolean forCreate) {
		mForCreate = forCreate;
	}
	@Override
	public final void onBindViewHolder(SimpleAdapter.ViewHolder holder, int position) {
		View item = holder.itemView;
		TextView label = holder.mLabel;
		TextView description = holder.mDescription;
		
		Context context = item.getContext();
		Resources res = context.getResources();
		PathInfo pathInfo = (PathInfo) mData.get(position);
		TextView pathTxt = holder.mCaption;
		File path = pathInfo.path;
		pathTxt.setText(path != null ? path.getAbsolutePath() : null);
		// Rows with a null path return here, before any label or color is set.
		if (pathInfo.path == null) {
			pathTxt.setText(null);
			description.setText(res.getText(R.string.setup_storage_label_choose_path));
			label.setText(null);
			return;
		}
		int prio = pathInfo.prio;
		boolean forCreate = mForCreate;
		String labelText = null;
		int color = 0;
		// Priority maps to a label: 9 gives not available, 8 read-only, 2 available, 1 and 3
		// suggested or existing, and 4 set but empty. Any other value only clears the label text
		// and does not call setLabel.
		if (prio == 9) {
			labelText = res.getString(R.string.label_not_available);
			color = R.color.main_medium_color;
			holder.setLabel(res.getColor(color), labelText);
		} else if (prio == 8) {
			labelText = res.getString(R.string.label_readonly);
			color = R.color.main_medium_color;
			holder.setLabel(res.getColor(color), labelText);
		} else if (prio == 2) {
			labelText = res.getString(R.string.label_available);
			color = R.color.actionitem_bg_heavy;
			holder.setLabel(res.getColor(color), labelText);
		} else if (prio == 1 || prio == 3) {
			labelText = res.getString(forCreate ? R.string.label_suggested : R.string.label_existing);
			color = R.color.main_bg_highlight;
			holder.setLabel(res.getColor(color), labelText);
		} else if (prio == 4) {
			labelText = res.getString(R.string.label_set_but_empty);
			color = R.color.main_bg_highlight;
			holder.setLabel(res.getColor(color), labelText);
		} else {
			labelText = null;
			label.setText(null);
		}

		// Priority 3 nests the same-path message inside a mode-specific sentence, passing a null
		// message as an empty string. Other priorities show the same-path message alone, or no
		// description when the message is null.
		if (pathInfo.prio == 3) {
			int resId = forCreate ? R.string.setup_storage_msg_existing_path_found : R.string.settings_basic_path_with_app_data;
			String msg = res.getString(R.string.setup_storage_msg_same_path, pathInfo.msg == null ? "" : pathInfo.msg);
			String descText = res.getString(resId, msg);

			description.setText(descText);
		} else if (pathInfo.msg != null) {
			String typeDescription = res.getString(R.string.setup_storage_msg_same_path, pathInfo.msg);
			description.setText(typeDescription);
		} else {
			description.setText(null);
		}
	}
}
