/*
 * Binds a chapter row of the open publication: a click sends a LibEvent$ChpClickEvent through
 * LibraryAdapter.emitEvent, and a long click shows a preview that offers reloading Bible extras
 * for Bible chapters. Chapters are the lowest level, so clicks never toggle a list.
 */
package com.selravel.jwhelper.ui.library;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.setup.StepStorageView$2;

public final class LibraryAdapter$LibChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final LibraryAdapter adapter;
    public final TextView label;

    public LibraryAdapter$LibChapterViewHolder(LibraryAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        this.label = (TextView) v.findViewById(R.id.ChapterChooserItemText);
        this.itemView.setOnClickListener(this);
        this.itemView.setOnLongClickListener(this);
    }

    public final void onClick(View v) {
        LibraryAdapter$CatListUpdater listUpdater = adapter.mActiveChpList;
        int pos = listUpdater.getPosInListForAdapterPos(getBindingAdapterPosition());
        // Without a listener the click does nothing; the result is ignored as there is no chapter
        // sub-list to open.
        if (adapter.mOnLibraryClickListener != null) {
            adapter.emitEvent(new LibEvent$ChpClickEvent((ChpKeyIdent) listUpdater.getIdentAt(pos)));
        }
    }

    public final boolean onLongClick(View v) {
        LibraryAdapter adapter = this.adapter;
        LibraryAdapter$CatListUpdater listUpdater = adapter.mActiveChpList;
        ChpKeyIdent chpIdent = (ChpKeyIdent) listUpdater.getIdentAt(listUpdater.getPosInListForAdapterPos(getBindingAdapterPosition()));
        Context context = v.getContext();
        HlPreview preview = new HlPreview(context, (byte) 26);
        // Other chapter types get the preview with no option added here; the Bible option's text
        // names the chapter by metaGenerator's print name.
        if (chpIdent instanceof BibleChapterIdent) {
            preview.addCaptionWithDescriptionButton(context.getResources().getString(R.string.lib_reload_bible_extras_caption), context.getResources().getString(R.string.lib_reload_bible_extras_desc, adapter.metaGenerator.getMeta(chpIdent).mPrintName), new StepStorageView$2(adapter, (BibleChapterIdent) chpIdent, (byte) 4));
        }
        preview.show(v);
        return true;
    }
}
