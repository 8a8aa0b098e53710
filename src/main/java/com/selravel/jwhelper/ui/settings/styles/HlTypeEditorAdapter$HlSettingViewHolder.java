/*
 * Holds the views of one style item: the label field, the example text, the remove button and a
 * nested list of style properties. The constructor tags the item view with the holder, so click
 * handlers can reach it from a child view. It also sets up the nested list as a vertical grid with
 * 2 columns on small screens and 4 otherwise, spaced by a matching item decoration.
 */
package com.selravel.jwhelper.ui.settings.styles;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.main.sec.ContSecActionToolBar$ActionGridLayoutManager;

import com.selravel.jwhelper.merged.TextStreamsKt;

public final class HlTypeEditorAdapter$HlSettingViewHolder extends RecyclerView.ViewHolder {

    public final EditText mUserLabel;
    public final TextView mExampleText;
    public final Button mRemoveBtn;
    public final RecyclerView mList;

    public HlTypeEditorAdapter$HlSettingViewHolder(View itemView) {
        super(itemView);
        // The remove click handler walks up to this layout and casts its tag back to this holder,
        // so the tag must be set here.
        itemView.setTag(this);

        mUserLabel = itemView.findViewById(R.id.settings_tab_hl_editor_userlabel);
        mExampleText = itemView.findViewById(R.id.stylesettings_exampletext);
        mRemoveBtn = itemView.findViewById(R.id.stylesettings_styleproperties_btn_remove);
        mList = itemView.findViewById(R.id.stylesettings_styleproperties_layout);

        int columnCount;
        if (TextStreamsKt.isSmallScreenDevice(itemView.getContext())) {
            columnCount = 2;
        } else {
            columnCount = 4;
        }
        LinearLayoutManager layoutManager = new ContSecActionToolBar$ActionGridLayoutManager(itemView.getContext(), columnCount, (byte) 1);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The decoration gets the same column count, so it knows which items make up the first
        // row.
        mList.addItemDecoration(new HlTypeEditorAdapter$HlSettingViewHolder$ItemDecoration(columnCount));
        mList.setLayoutManager(layoutManager);
    }

}
