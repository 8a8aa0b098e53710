/*
 * Wraps one ParagraphView as a RecyclerView item holder, keeping it also as a typed field so
 * callers need not cast itemView.
 */
package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A ViewHolder for a single paragraph
 *
 */
public class SingleParViewHolder extends RecyclerView.ViewHolder {
    public final ParagraphView paragraphView;
    public SingleParViewHolder(ParagraphView paragraphView) {
        super(paragraphView);
        this.paragraphView = paragraphView;
    }
}
