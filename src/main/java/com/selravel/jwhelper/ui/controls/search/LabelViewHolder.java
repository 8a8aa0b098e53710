/*
 * Holds the label text view of a basic list item so that a RecyclerView can reuse it, looking the
 * view up once when the holder is created.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

public final class LabelViewHolder extends RecyclerView.ViewHolder {
  public final TextView mLabelText;

  public LabelViewHolder(View labelView) {
    super(labelView);
    mLabelText = labelView.findViewById(R.id.listitem_basic_label_text);
  }

}
