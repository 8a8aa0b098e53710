/*
 * Pairs a ParagraphDualView item with two inner view holders, primeVh and secVh, and keeps both as
 * given so callers can reach each one.
 */
package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.RecyclerView;

public final class DualViewHolder extends RecyclerView.ViewHolder {

    public final RecyclerView.ViewHolder primeVh;
    public final RecyclerView.ViewHolder secVh;

    public DualViewHolder(ParagraphDualView itemView, RecyclerView.ViewHolder primeVh, RecyclerView.ViewHolder secVh) {
        super(itemView);
        this.primeVh = primeVh;
        this.secVh = secVh;
    }
}
