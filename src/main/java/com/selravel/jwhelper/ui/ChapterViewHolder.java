/*
 * View holder for a chapter row that splits a title at its first newline into an extra title and a
 * main title.
 */
package com.selravel.jwhelper.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

public final class ChapterViewHolder extends RecyclerView.ViewHolder {
    public final TextView mainTitle;
    public final TextView extraTitle;

    public ChapterViewHolder(View v) {
        super(v);
		// Lets code holding only the row view get this holder back.
		v.setTag(this);
		mainTitle = v.findViewById(R.id.label_chp_main_title);
		extraTitle = v.findViewById(R.id.label_chp_extra_title);

    }

    public final void setTitle(String title) {
		if (title != null) {
			// Limit 2 keeps later newlines in the main title: "A\nB\nC" gives "A" and "B\nC".
			String[] split = title.split("\\n", 2);
			if (split.length > 1) { // show extra title view
				extraTitle.setText(split[0]);
				extraTitle.setVisibility(View.VISIBLE);
				mainTitle.setText(split[1]);
			} else { // single line title
				extraTitle.setVisibility(View.GONE);
				mainTitle.setText(split[0]);
			}
		} else {
			extraTitle.setText(null);
			mainTitle.setText(null);
		}
	}
}
