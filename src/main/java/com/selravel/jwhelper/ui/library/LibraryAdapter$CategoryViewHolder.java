/*
 * Binds a category row: a click on the row or its second label becomes a LibEvent$CatClickEvent
 * for LibraryAdapter.emitEvent, and only a false result opens or closes the category's sub-list. A
 * long click offers a reload, of the default Bible on the Bible category and of the library on any
 * other.
 */
package com.selravel.jwhelper.ui.library;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.jwhelper.merged.Toolbar$4;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.setup.StepStorageView$2;

public final class LibraryAdapter$CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final TextView altOption;
    public final LibraryAdapter adapter;
    public final TextView tv;

    public LibraryAdapter$CategoryViewHolder(LibraryAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        this.tv = (TextView) v.findViewById(R.id.lib_category_label);
        this.altOption = (TextView) v.findViewById(R.id.lib_category_label_other);
        ImageView imageView = (ImageView) v.findViewById(R.id.lib_item_cat_image);
        this.altOption.setOnClickListener(this);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    public final void onClick(View v) {
        LibraryAdapter adapter = this.adapter;
        LibraryAdapter$CatListUpdater catList = adapter.mActiveCat;
        // Binding position is turned into an index in the category list, as the rows of open
        // sub-lists sit between categories.
        int pos = catList.getPosInListForAdapterPos(getBindingAdapterPosition());
        boolean secOption = v == this.altOption;
        BookIdentKey ident = (BookIdentKey) catList.getIdentAt(pos);
        LibEvent$CatClickEvent event = new LibEvent$CatClickEvent(ident);
        if (secOption) {
            event.isAlternativeOption = true;
        }
        // emitEvent returns true without a listener and after switching to library search, so
        // those clicks never toggle. Year and publication lists are both released, whichever one
        // the open category feeds.
        if (!adapter.emitEvent(event)) {
            adapter.mActivePub.release();
            adapter.mActiveYear.release();
            catList.toggle(pos);
        }
    }

    public final boolean onLongClick(View v) {
        LibraryAdapter$CatListUpdater catList = adapter.mActiveCat;
        BookIdentKey ident = (BookIdentKey) catList.getIdentAt(catList.getPosInListForAdapterPos(getBindingAdapterPosition()));
        if (ident.getIntName().equals(CatType.BIBLES.appIntName)) {
            HlPreview preview = new HlPreview(v.getContext(), (byte) 26);
            preview.addCaptionWithDescriptionButton(R.string.lib_reload_bible_caption, R.string.lib_reload_bible_desc, new StepStorageView$2(adapter, ident, (byte) 2));
            preview.show(v);
        } else {
            HlPreview hl = new HlPreview(v.getContext(), (byte) 26);
            hl.addCaptionWithDescriptionButton(R.string.lib_reload_lib_caption, R.string.lib_reload_lib_desc, new Toolbar$4(adapter, (byte) 6));
            hl.show(v);
        }
        // Returning true consumes the long click so no normal click follows.
        return true;
    }
}
