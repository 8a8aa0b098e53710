/*
 * Holds a text note row whose whole item view is the TextView itself.
 */
package com.selravel.jwhelper.ui.main;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ParagraphViewAdapter$TextNoteHolder extends RecyclerView.ViewHolder {
    public final TextView mText;

    public ParagraphViewAdapter$TextNoteHolder(TextView tv) {
        super(tv);
        mText = tv;
    }
}
