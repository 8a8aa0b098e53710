/*
 * Lays out the secondary content menu as one flat RecyclerView list: while an item is active,
 * positions 0 to 4 are fixed action rows for it and the pinned book links follow; with no active
 * item only the pinned links are shown. Each row uses the same view holder with a title and a
 * label, and onBindViewHolder picks the title text and attaches either one of the shared action
 * listeners or a fresh unpin listener. Labels come from getPrint, which asks metaGenerator for a
 * print name. mPinnedList must be set before the list is laid out, since getItemCount reads its
 * size directly.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.container.PinnedItemsImpl;
import com.selravel.jwhelper.content.container.PinnedItemsList;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.booklink.BlBibleChpIdent;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.booklink.BookLinkChildIdent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.library.meta.MetaInfoText;
import com.selravel.jwhelper.search.SearchLocaleRes;

/**
 * Adapter for the secondary content menu: actions for the active item, followed by the pinned items.
 */
public final class ContSecMenuActionsAdapter extends RecyclerView.Adapter<ContSecMenuActionsAdapter$ClickActionVh> {
    /**
     * Shared listeners, one per fixed row; their codes 0 to 4 must stay aligned with the switch in
     * ContSecMenuActionsAdapter$ActionClickListener.
     */
    public final ContSecMenuActionsAdapter$ActionClickListener mCollapsClick = new ContSecMenuActionsAdapter$ActionClickListener(this, 0);
    public final ContSecMenuActionsAdapter$ActionClickListener mPinClick = new ContSecMenuActionsAdapter$ActionClickListener(this, 1);
    public PinnedItemsList mPinnedList;
    public final BlAdapterCtrl$1 mPinnedChangeListener = new BlAdapterCtrl$1(this, 4);
    public final ContSecMenuActionsAdapter$ActionClickListener openInMainClick = new ContSecMenuActionsAdapter$ActionClickListener(this, 2);
    public final ContSecMenuActionsAdapter$ActionClickListener mShareClick = new ContSecMenuActionsAdapter$ActionClickListener(this, 3);
    public final ContSecMenuActionsAdapter$ActionClickListener mRemoveClick = new ContSecMenuActionsAdapter$ActionClickListener(this, 4);
    public MainFragment$Callbacks mActionListener;
    /**
     * Null means no active item, which removes the five fixed rows from the list.
     */
    public ChpKeyIdent mActiveItem;
    /**
     * Sent with the pin and remove events, so it has to describe the same item as mActiveItem.
     */
    public BlKey activeBlKey;
    public final ContMainView$3 metaGenerator;

    /**
     * The meta generator is built once from the given locale resources and reused for every label.
     */
    public ContSecMenuActionsAdapter(SearchLocaleRes searchLocaleRes) {
        this.metaGenerator = new ContMainView$3(searchLocaleRes, 4);
    }

    public final void bindLabel(ContSecMenuActionsAdapter$ClickActionVh bookActionVh, ContentIdent contentIdent) {
        bookActionVh.mLabel.setText(getPrint(contentIdent, bookActionVh.itemView.getContext()));
    }

    public final void bindPinned(ContSecMenuActionsAdapter$ClickActionVh bookActionVh, int i) {
        View view = bookActionVh.itemView;
        Context context = view.getContext();
        // The same pinned index is read twice, once for the unpin key and once to resolve the
        // BookLink whose print name forms the label.
        BlKey item = (BlKey) ((PinnedItemsImpl) this.mPinnedList).get(i);
        PinnedItemsList pinnedItemsList = this.mPinnedList;
        BookLink bl = ((PinnedItemsImpl) pinnedItemsList).blFilterContainer.getBl((BlKey) ((PinnedItemsImpl) pinnedItemsList).get(i));
        bookActionVh.mTitle.setText(R.string.label_unpin);
        bookActionVh.mLabel.setText(getPrint(bl, context));
        // A new listener is created on each bind because the key differs per row, unlike the
        // shared action listeners.
        view.setOnClickListener(new ContSecMenuActionsAdapter$UnpinClickListener(this, item));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // Example: three pinned links with an active item give 8 rows, and position 6 binds pinned
        // index 1.
        int size = this.mPinnedList.size();
        // five fixed action rows precede the pinned items while an item is active
        return this.mActiveItem != null ? size + 5 : size;
    }

    public final String getPrint(ContentIdent contentIdent, Context context) {
        MetaInfoText meta = this.metaGenerator.getMeta(contentIdent);
        // Falls back to a generic publication-link string when no meta info exists for the ident.
        return meta != null ? meta.mPrintName : context.getResources().getString(R.string.label_publication_link);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(@NonNull ContSecMenuActionsAdapter$ClickActionVh clickActionVh, int i) {
        ContSecMenuActionsAdapter$ClickActionVh bookActionVh = clickActionVh;
        View view = bookActionVh.itemView;
        TextView textView = bookActionVh.mTitle;
        TextView textView2 = bookActionVh.mLabel;
        // Positions 0 to 3 all label the row with the active item itself and differ only in title
        // text and listener.
        if (this.mActiveItem != null) {
            if (i == 0) {
                bindLabel(bookActionVh, this.mActiveItem);
                textView.setText(R.string.collapseChapter);
                view.setOnClickListener(this.mCollapsClick);
                return;
            }
            if (i == 1) {
                bindLabel(bookActionVh, this.mActiveItem);
                textView.setText(R.string.openAsMain);
                view.setOnClickListener(this.openInMainClick);
                return;
            }
            if (i == 2) {
                bindLabel(bookActionVh, this.mActiveItem);
                textView.setText(R.string.btn_lable_pin);
                view.setOnClickListener(this.mPinClick);
                return;
            }
            if (i == 3) {
                bindLabel(bookActionVh, this.mActiveItem);
                textView.setText(R.string.btn_label_share);
                view.setOnClickListener(this.mShareClick);
                return;
            } else {
                // Positions beyond 4 are pinned rows, shifted down by the five fixed rows.
                if (i != 4) {
                    bindPinned(bookActionVh, i - 5);
                    return;
                }
                // The hide row labels the parent book link when the active item is a child ident,
                // so the label names the parent rather than the child.
                ContentIdent contentIdent = this.mActiveItem;
                if (contentIdent instanceof BookLinkChildIdent) {
                    contentIdent = ((BlBibleChpIdent) contentIdent).parentBl;
                }
                textView2.setText(getPrint(contentIdent, view.getContext()));
                textView.setText(R.string.btn_label_hide);
                view.setOnClickListener(this.mRemoveClick);
                return;
            }
        }
        // Without an active item the position indexes the pinned list directly.
        bindPinned(bookActionVh, i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final ContSecMenuActionsAdapter$ClickActionVh onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored: every row inflates the same layout, with attachToRoot false
        // because RecyclerView attaches the view itself.
        ViewGroup viewGroup2 = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cont_sec_menu_btn, viewGroup, false);
        viewGroup2.setBackgroundResource(R.drawable.softbutton_bg_level_selector);
        return new ContSecMenuActionsAdapter$ClickActionVh(viewGroup2);
    }

}
