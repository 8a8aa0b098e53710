package com.selravel.jwhelper.ui.controls.search;

import android.view.View;
import android.widget.CheckBox;

import com.selravel.jwhelper.merged.Toolbar$4;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

// Provide a direct reference to each of the views within a data item
// Used to cache the views within the item layout for fast access
public final class PreFilterAdapter$FilterSelectVh extends RecyclerView.ViewHolder {
    // Your holder should contain a member variable
    // for any view that will be set as you render a row
    public final CheckBox mLabel;
    /**
     * Replaced on every bind and null while binding, so programmatic checks change no filter.
     */
    public PreFilterAdapter$2 mListener;

    // We also create a constructor that accepts the entire item row
    // and does the view lookups to find each subview
    public PreFilterAdapter$FilterSelectVh(View itemView) {
        // Stores the itemView in a public final member variable that can be used
        // to access the context from any ViewHolder instance.
        super(itemView);

        mLabel = (CheckBox) itemView.findViewById(R.id.prefilter_label);
        // The click listener is set once per holder, not per bind.
        itemView.setOnClickListener(new Toolbar$4(this, (byte) 3));
        // Fixed for the holder's lifetime. Per-item behaviour goes through mListener instead.
        mLabel.setOnCheckedChangeListener(new PreFilterAdapter$2(this, (byte) 1));
    }
}
