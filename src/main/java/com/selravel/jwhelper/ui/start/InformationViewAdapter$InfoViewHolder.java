/*
 * Holds the caption and content text views of one list item, looked up once when the holder is
 * created.
 */
package com.selravel.jwhelper.ui.start;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

public final class InformationViewAdapter$InfoViewHolder extends RecyclerView.ViewHolder {
    public final TextView caption;
    public final TextView content;

    /**
     * Both lookups assume the item view contains these ids as TextViews.
     */
    public InformationViewAdapter$InfoViewHolder(View v) {
        super(v);
        this.caption = (TextView)v.findViewById(R.id.listitem_caption);
        this.content = (TextView)v.findViewById(R.id.listitem_content);
    }
}
