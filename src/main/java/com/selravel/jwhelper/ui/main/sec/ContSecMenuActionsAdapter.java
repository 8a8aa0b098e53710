/*
 * Backs the secondary-content menu list. While an item is active, the list shows five action rows
 * for that item followed by one row per pinned entry; with no active item, only the pinned rows
 * appear. onBindViewHolder maps a position to a row kind. Action rows get a title, a label printed
 * from the item's meta text and one of the shared click listeners, while each pinned row gets its
 * own listener keyed by its pinned key. mActiveItem, activeBlKey, mPinnedList and mActionListener
 * are public fields assigned from outside. getItemCount reads mPinnedList directly, so that field
 * has to be set before the list is laid out.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.container.PinnedItemList;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.booklink.BlBibleChpIdent;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.library.meta.MetaInfoText;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.DualChpAdapter$1;
import com.selravel.jwhelper.ui.main.MainFragment$Callbacks;

public final class ContSecMenuActionsAdapter extends RecyclerView.Adapter {
    public BlKey activeBlKey;
    public MainFragment$Callbacks mActionListener;
    public ChpKeyIdent mActiveItem;
    public PinnedItemList mPinnedList;
    /**
     * The click listeners are created once and reused on every bind. The byte passed to each
     * selects its branch in ActionClickListener.onClick.
     */
    public final ContSecMenuActionsAdapter$ActionClickListener mCollapsClick = new ContSecMenuActionsAdapter$ActionClickListener(this, (byte) 0);
    public final ContSecMenuActionsAdapter$ActionClickListener mPinClick = new ContSecMenuActionsAdapter$ActionClickListener(this, (byte) 1);
    public final DualChpAdapter$1 mPinnedChangeListener = new DualChpAdapter$1(this, (byte) 4);
    public final ContSecMenuActionsAdapter$ActionClickListener openInMainClick = new ContSecMenuActionsAdapter$ActionClickListener(this, (byte) 2);
    public final ContSecMenuActionsAdapter$ActionClickListener mShareClick = new ContSecMenuActionsAdapter$ActionClickListener(this, (byte) 3);
    public final ContSecMenuActionsAdapter$ActionClickListener mRemoveClick = new ContSecMenuActionsAdapter$ActionClickListener(this, (byte) 4);
    public final ContMainView$3 metaGenerator;

    public ContSecMenuActionsAdapter(SearchLocaleRes searchLocaleRes) {
        // getPrint asks this generator for an ident's meta text.
        metaGenerator = new ContMainView$3(searchLocaleRes, (byte) 5);
    }

    /**
     * The label of an action row is the printed name of the given ident. It is resolved with the
     * row view's context, so the fallback string comes from that context's resources.
     */
    public final void bindLabel(ClickActionVh clickActionVh, ContentIdent contentIdent) {
        Context context = clickActionVh.itemView.getContext();
        clickActionVh.mLabel.setText(getPrint(contentIdent, context));
    }

    /**
     * pinnedIndex is an index into mPinnedList, not an adapter position; callers first remove
     * the five action rows.
     */
    public final void bindPinned(ClickActionVh clickActionVh, int pinnedIndex) {
        View view = clickActionVh.itemView;
        Context context = view.getContext();
        // The key is read here for the click listener and read again below to look up the book
        // link in the list's ordered item list. Both reads use the same index.
        BlKey blKey = (BlKey) this.mPinnedList.get(pinnedIndex);
        PinnedItemList pinnedItemList = this.mPinnedList;
        BookLink bl = pinnedItemList.orderedBlItemList.getBl((BlKey) pinnedItemList.get(pinnedIndex));
        TextView textView = clickActionVh.mTitle;
        // Pinned rows always show the unpin title. A new click listener is created on each bind
        // and captures this row's key, so a recycled view does not keep a previous row's key.
        textView.setText(R.string.label_unpin);
        clickActionVh.mLabel.setText(getPrint(bl, context));
        view.setOnClickListener(new ContSecPinnedClickListener(this, blKey));
    }

    @Override
    public final int getItemCount() {
        int size = this.mPinnedList.size();
        // five action buttons precede the pinned items while an item is active
        return this.mActiveItem != null ? size + 5 : size;
    }

    /**
     * Falls back to the generic publication-link string when the generator has no meta for the
     * ident, so a missing lookup still yields a label.
     */
    public final String getPrint(ContentIdent contentIdent, Context context) {
        MetaInfoText meta = this.metaGenerator.getMeta(contentIdent);
        return meta != null ? meta.mPrintName : context.getResources().getString(R.string.label_publication_link);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ClickActionVh clickActionVh = (ClickActionVh) viewHolder;
        View view = clickActionVh.itemView;
        TextView textView = clickActionVh.mTitle;
        ContentIdent contentIdent = this.mActiveItem;
        // With no active item, positions map straight onto pinned indices; for example, position 2
        // binds pinned entry 2.
        if (contentIdent == null) {
            bindPinned(clickActionVh, position);
            return;
        }
        // The action rows come in a fixed order: 0 collapse, 1 open as main, 2 pin, 3 share, 4
        // hide. Pinned entries start at position 5.
        if (position == 0) {
            bindLabel(clickActionVh, contentIdent);
            textView.setText(R.string.collapseChapter);
            view.setOnClickListener(this.mCollapsClick);
            return;
        }
        if (position == 1) {
            bindLabel(clickActionVh, contentIdent);
            textView.setText(R.string.openAsMain);
            view.setOnClickListener(this.openInMainClick);
            return;
        }
        if (position == 2) {
            bindLabel(clickActionVh, contentIdent);
            textView.setText(R.string.btn_lable_pin);
            view.setOnClickListener(this.mPinClick);
        } else if (position == 3) {
            bindLabel(clickActionVh, contentIdent);
            textView.setText(R.string.btn_label_share);
            view.setOnClickListener(this.mShareClick);
        } else if (position != 4) {
            // Positions from 5 on are pinned rows; for example, position 7 binds pinned entry 2.
            bindPinned(clickActionVh, position - 5);
        } else {
            // Unlike rows 0 to 3, the hide row labels a chapter ident with its parent link's name
            // rather than the chapter's own.
            clickActionVh.mLabel.setText(getPrint(contentIdent instanceof BlBibleChpIdent ? ((BlBibleChpIdent) contentIdent).parentBl : contentIdent, view.getContext()));
            textView.setText(R.string.btn_label_hide);
            view.setOnClickListener(this.mRemoveClick);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row, action or pinned, uses the same inflated button layout and a single view
        // type. Binding therefore sets the title, label and listener every time.
        ViewGroup buttonView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.cont_sec_menu_btn, parent, false);
        buttonView.setBackgroundResource(R.drawable.softbutton_bg_level_selector);
        return new ClickActionVh(buttonView);
    }
}
