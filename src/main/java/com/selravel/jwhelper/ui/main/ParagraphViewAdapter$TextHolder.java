package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of the paragraph row. The whole row is the ParagraphTextView, so itemView and mText are
 * the same view.
 */
public final class ParagraphViewAdapter$TextHolder extends RecyclerView.ViewHolder {
    public final ParagraphTextView mText;

    public ParagraphViewAdapter$TextHolder(ParagraphTextView tv) {
        super(tv);
        mText = tv;
    }
}
