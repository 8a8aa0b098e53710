/*
 * View holder for a sec menu button row. It looks up the caption and label TextViews once at
 * construction, so binding can set their text without repeated lookups.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

public final class ClickActionVh extends RecyclerView.ViewHolder {
    public final TextView mTitle;
    public final TextView mLabel;

    public ClickActionVh(@NonNull ViewGroup itemView) {
        super(itemView);
        // findViewById returns null when the layout has no view with that id, and the field then
        // stays null.
        this.mTitle = (TextView) itemView.findViewById(R.id.cont_sec_menu_btn_cap);
        this.mLabel = (TextView) itemView.findViewById(R.id.cont_sec_menu_btn_label);
    }
}
