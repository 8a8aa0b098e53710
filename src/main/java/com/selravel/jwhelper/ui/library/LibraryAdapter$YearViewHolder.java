/*
 * Binds a year row under a periodical category: a click maps the row's adapter position to its
 * index in the year list and toggles that year, opening its publications, or closing them if that
 * year is already open.
 */
package com.selravel.jwhelper.ui.library;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

public final class LibraryAdapter$YearViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final LibraryAdapter adapter;
    public final TextView tv;

    public LibraryAdapter$YearViewHolder(LibraryAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        this.tv = (TextView) v.findViewById(R.id.lib_year_label);
        v.setOnClickListener(this);
    }

    public final void onClick(View v) {
        LibraryAdapter$CatListUpdater listUpdater = adapter.mActiveYear;
        int pos = listUpdater.getPosInListForAdapterPos(getBindingAdapterPosition());
        listUpdater.toggle(pos);
    }
}
