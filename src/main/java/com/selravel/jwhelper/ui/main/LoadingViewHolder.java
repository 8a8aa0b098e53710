/*
 * Holds the loading item's message TextView, found by id inside the given group, which also serves
 * as the holder's item view; the progress bar lookup stays local to the constructor.
 */
package com.selravel.jwhelper.ui.main;

import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

/**
 * ViewHolder for Loading msg item
 */
public final class LoadingViewHolder extends RecyclerView.ViewHolder {
    public final TextView msg;

    public LoadingViewHolder(@NonNull ViewGroup inflater) {
        super(inflater);
        ProgressBar progress = inflater.findViewById(R.id.chp_adp_loading_progress);
        msg = inflater.findViewById(R.id.chp_adp_loading_msg);
    }
}
