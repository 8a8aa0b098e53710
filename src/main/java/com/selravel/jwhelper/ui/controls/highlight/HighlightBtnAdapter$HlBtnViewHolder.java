/*
 * Holds one highlight button together with its preview and label text views, found once when the
 * holder is created so that binding does not search the view tree again.
 */
package com.selravel.jwhelper.ui.controls.highlight;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

/**
 * The ViewHolder used by HighlightBtnAdapter.
 */
public final class HighlightBtnAdapter$HlBtnViewHolder extends RecyclerView.ViewHolder {
    public final TextView mPreview, mLabel;

    public HighlightBtnAdapter$HlBtnViewHolder(HighlightBtnAdapter$HighLightButton hlBtn) {
        super(hlBtn);
        mPreview = hlBtn.findViewById(R.id.hl_btn_preview);
        mLabel = hlBtn.findViewById(R.id.hl_btn_label);
    }
}
