package com.selravel.jwhelper.ui.settings.styles;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

/**
 * Row of one style property (stylesettings_style_item): colour preview, description and remove
 * button. The holder is the tag of the row layout, where the click listeners find it.
 */
public final class StylePropertyAdapter$HlStylePropertyViewHolder extends RecyclerView.ViewHolder {
    public final TextView mPreview;
    public final TextView mDescription;
    public final TextView mDeleteBtn;

    public StylePropertyAdapter$HlStylePropertyViewHolder(View layout) {
        super(layout);
        layout.findViewById(R.id.settings_tab_hl_style_prop_layout).setTag(this);
        mPreview = layout.findViewById(R.id.settings_tab_hl_style_prop_value_prev);
        mDescription = layout.findViewById(R.id.stylesettings_item_description);
        mDeleteBtn = layout.findViewById(R.id.stylesettings_item_btn_remove);
    }
}
