/*
 * Builds a settings panel by inflating the settings_hl_editor layout into itself and exposing its
 * list, title and description views as public fields for callers to fill; the list is given a
 * TouchBtnDecoration and a linear layout manager.
 */
package com.selravel.jwhelper.ui.settings.styles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.TouchBtnDecoration;

public final class HlTypeEditorView extends ConstraintLayout {
    public final RecyclerView mListView;
    public final TextView mTitle;
    public final TextView mDescription;

    public HlTypeEditorView(Context context) {
        super(context);
        // Because attachToRoot is true, inflate returns this layout itself, so the lookups below
        // search its inflated children.
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.settings_hl_editor, this, true);
        mListView = ((RecyclerView)view.findViewById(R.id.settings_tab_hl_editor_listview));
        mListView.addItemDecoration(new TouchBtnDecoration());
        // 1 is LinearLayoutManager.VERTICAL, and false keeps items in normal, unreversed order.
        mListView.setLayoutManager(new LinearLayoutManager(view.getContext(), 1, false));
        mTitle = ((TextView)view.findViewById(R.id.settings_tab_hl_editor_title));
        mDescription = ((TextView)view.findViewById(R.id.settings_tab_hl_editor_desc));
    }

}
