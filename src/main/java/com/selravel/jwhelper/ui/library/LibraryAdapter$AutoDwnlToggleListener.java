/*
 * Click handler that switches auto-download on or off for the publication's periodic type in the
 * publication's locale. enabled is the state at the time the listener was created: true removes
 * the type, false adds it. The settings object is created on first use and stored in
 * libSettings.mCardBackground, and it is committed only when the set of types changed. A
 * non-periodic type throws IllegalArgumentException, after the settings object may already have
 * been created.
 */
package com.selravel.jwhelper.ui.library;

import android.view.View;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.library.ident.PubType;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.settings.AutoDwnlSettings;
import com.selravel.jwhelper.xml.BaseReadXml;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public final class LibraryAdapter$AutoDwnlToggleListener implements View.OnClickListener {
    public final LibraryAdapter adapter;
    public final PublicationIdentKey pubIdent;
    public final boolean enabled;

    public LibraryAdapter$AutoDwnlToggleListener(LibraryAdapter adapter, PublicationIdentKey pubIdent, boolean enabled) {
        this.adapter = adapter;
        this.pubIdent = pubIdent;
        this.enabled = enabled;
    }

    // toggles auto download of this periodic publication type for the publication's locale
    public final void onClick(View v) {
        LibraryViewModel libViewModel = adapter.mOnLibraryClickListener.activity.mLibViewModel;
        PublicationIdentKey pubIdent = this.pubIdent;
        PubType publicationType = PubType.getPublicationType(pubIdent);
        CardView$1 libSettings = libViewModel.mLib.libSettings;
        Locale locale = pubIdent.getLocale();
        BaseReadXml autoDwnlSettings = (AutoDwnlSettings) libSettings.mCardBackground;
        boolean changed = false;
        // Lazy creation: the first click stores the new settings object so that later clicks reuse
        // it.
        if (autoDwnlSettings == null) {
            AppSettingsImpl settingsImpl = (AppSettingsImpl) libSettings.this$0;
            autoDwnlSettings = new AutoDwnlSettings(AppSettings.SET_AUTO_ISSUE_DWNL, settingsImpl, (byte) 0);
            libSettings.mCardBackground = autoDwnlSettings;
        }
        // findLevel maps each locale to the set of publication types enabled for it.
        HashMap typesByLocale = (HashMap) autoDwnlSettings.findLevel;
        if (publicationType.isPeriodic) {
            HashSet types = (HashSet) autoDwnlSettings.get(locale);
            if (!enabled) {
                boolean created;
                // A locale without an entry gets a new set with room for one element. Creating the
                // set counts as a change.
                if (types == null) {
                    types = new HashSet<>(1);
                    typesByLocale.put(locale, types);
                    created = true;
                } else {
                    created = false;
                }
                if (types.add(publicationType) || created) {
                    changed = true;
                }
            } else if (types != null) {
                changed = types.remove(publicationType);
                if (types.size() == 0) {
                    typesByLocale.remove(locale);
                }
            }
            if (changed) {
                autoDwnlSettings.commit();
            }
            return;
        }
        // Only periodic publication types can be toggled.
        throw new IllegalArgumentException("Not possible for pub type " + publicationType);
    }
}
