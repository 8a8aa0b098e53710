/*
 * Binds a publication row. A row click asks LibraryAdapter.emitEvent to handle a
 * LibEvent$PubClickEvent, and the fold-out button or an unconsumed click opens or closes the
 * chapter list through the publication level's toggle. A long click builds an action preview: a
 * gallery reload for Bible books, or reload and delete plus, for periodical types, an auto
 * download switch whose caption follows whether the type is in the locale's stored set.
 */
package com.selravel.jwhelper.ui.library;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BookPubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.PubType;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.settings.AutoDwnlSettings;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.setup.StepStorageView$2;
import com.selravel.jwhelper.xml.BaseReadXml;

import java.util.HashSet;
import java.util.Locale;

public final class LibraryAdapter$PublicationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final LibraryAdapter adapter;
    public final View foldOutButton;
    public final View foldOutIcon;
    public final ImageView imageView;
    public final TextView tv;

    public LibraryAdapter$PublicationViewHolder(LibraryAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        this.tv = (TextView) v.findViewById(R.id.lib_publication_label);
        this.foldOutIcon = v.findViewById(R.id.foldOutIcon);
        this.foldOutButton = v.findViewById(R.id.foldOutBtn);
        this.imageView = (ImageView) v.findViewById(R.id.thumbnail);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        this.foldOutButton.setOnClickListener(this);
    }

    public final void onClick(View v) {
        LibraryAdapter adapter = this.adapter;
        LibraryAdapter$CatListUpdater pubList = adapter.mActivePub;
        int pos = pubList.getPosInListForAdapterPos(getBindingAdapterPosition());
        // Starts true so a fold-out click or a row click without listener counts as consumed; for
        // a cached publication emitEvent shows the content and returns false, so the chapter list
        // is toggled too.
        boolean emittedEvent = true;
        if (v == this.itemView) {
            boolean emittedEvent2 = true;
            if (adapter.mOnLibraryClickListener != null) {
                emittedEvent2 = adapter.emitEvent(new LibEvent$PubClickEvent((PublicationIdentKey) pubList.getIdentAt(pos)));
            }
            emittedEvent = emittedEvent2;
        }
        // open/close the chapter list if the event was not consumed or the fold out button was hit
        if (!emittedEvent || v == this.foldOutButton) {
            pubList.toggle(pos);
        }
    }

    public final boolean onLongClick(View v) {
        LibraryAdapter adapter = this.adapter;
        LibraryAdapter$CatListUpdater listUpdater = adapter.mActivePub;
        int pos = listUpdater.getPosInListForAdapterPos(getBindingAdapterPosition());
        // The later options reach the view model through the listener, so without one the long
        // click is consumed with no preview.
        if (adapter.mOnLibraryClickListener == null) {
            return true;
        }
        PublicationIdentKey pubIdent = (PublicationIdentKey) listUpdater.getIdentAt(pos);
        Context context = v.getContext();
        HlPreview preview = new HlPreview(context, (byte) 26);
        // Bible books get one option whose description holds the full book name from the book
        // index and the Bible's locale.
        if (pubIdent instanceof IdentFactoryBible$BookPubIdentKeyImpl) {
            IdentFactoryBible$BookPubIdentKeyImpl bibleBookIdentImpl = (IdentFactoryBible$BookPubIdentKeyImpl) pubIdent;
            preview.addCaptionWithDescriptionButton(context.getResources().getString(R.string.lib_reload_bible_gallery_caption), context.getResources().getString(R.string.lib_reload_bible_gallery_desc, adapter.localeRes.getFullBibleBookName(bibleBookIdentImpl.bookIndex, bibleBookIdentImpl.bibleBook.parent.locale)), new StepStorageView$2(adapter, bibleBookIdentImpl, (byte) 3));
        } else {
            boolean hasMonthlyPubles = false;
            preview.addCaptionWithDescriptionButton(R.string.lib_reload_publication_caption, R.string.lib_reload_publication_desc, new LibraryAdapter$PubActionClickListener(adapter, pubIdent, (byte) 0));
            preview.addCaptionWithDescriptionButton(R.string.lib_delete_publication_caption, R.string.lib_delete_publication_desc, new LibraryAdapter$PubActionClickListener(adapter, pubIdent, (byte) 1));
            // Periodic types also get an auto download switch. Its caption and the state handed to
            // LibraryAdapter$AutoDwnlToggleListener come from the current set for this locale.
            if (PubType.getPublicationType(pubIdent).isPeriodic) {
                LibraryViewModel libViewModel = adapter.mOnLibraryClickListener.activity.mLibViewModel;
                PubType publicationType = PubType.getPublicationType(pubIdent);
                CardView$1 libSettings = libViewModel.mLib.libSettings;
                Locale locale = pubIdent.getLocale();
                BaseReadXml autoDwnlSettings = (AutoDwnlSettings) libSettings.mCardBackground;
                // This lazy creation matches LibraryAdapter$AutoDwnlToggleListener.onClick.
                if (autoDwnlSettings == null) {
                    AppSettingsImpl settingsImpl = (AppSettingsImpl) libSettings.this$0;
                    autoDwnlSettings = new AutoDwnlSettings(AppSettings.SET_AUTO_ISSUE_DWNL, settingsImpl, (byte) 0);
                    libSettings.mCardBackground = autoDwnlSettings;
                }
                HashSet types = (HashSet) autoDwnlSettings.get(locale);
                // A locale with no stored set counts as not enabled, so the switch then offers
                // enabling.
                if (types != null && types.contains(publicationType)) {
                    hasMonthlyPubles = true;
                }
                // The caption offers the opposite of the current state, and that state is passed
                // to the listener.
                preview.addCaptionWithDescriptionButton(hasMonthlyPubles ? R.string.lib_autodownload_caption_disable : R.string.lib_autodownload_caption_enable, R.string.lib_autodownload_desc, new LibraryAdapter$AutoDwnlToggleListener(adapter, pubIdent, hasMonthlyPubles));
            }
        }
        preview.show(v);
        return true;
    }
}
