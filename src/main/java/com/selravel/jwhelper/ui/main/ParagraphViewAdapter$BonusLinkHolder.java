/*
 * Holds the two text views of an inflated bonus-link row, the caption and the description. They
 * are looked up by id once, so the adapter can fill them on each bind without searching again.
 */
package com.selravel.jwhelper.ui.main;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

public final class ParagraphViewAdapter$BonusLinkHolder extends RecyclerView.ViewHolder {

    public final TextView mDescription;

    public final TextView mCaption;

    public ParagraphViewAdapter$BonusLinkHolder(ViewGroup view) {
        super(view);
        mCaption = (TextView) view.findViewById(R.id.bonus_bl_info_btn_cap);
        mDescription = (TextView) view.findViewById(R.id.bonus_bl_info_btn_label);
    }
}
