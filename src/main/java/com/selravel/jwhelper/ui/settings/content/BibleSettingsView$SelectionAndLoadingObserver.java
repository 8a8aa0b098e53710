/*
 * Keeps the locale and bible spinners and the loading indicator in step with the view model's live
 * data. A selected value is turned into a spinner position through that spinner's adapter. A new
 * translation set replaces the bible adapter's data and its array of keys, and it enables the
 * spinner only when the set is present.
 */
package com.selravel.jwhelper.ui.settings.content;

import android.view.View;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.wol.bible.BibleTranslations;

import java.util.List;
import java.util.Locale;

/**
 * Observer of the bible settings view: classId 0 selected locale, 1 translations,
 * 2 selected bible key, any other the loading state.
 */
public final class BibleSettingsView$SelectionAndLoadingObserver implements Observer {
    public final byte classId;
    public final BibleDownloader bibleContent;

    public BibleSettingsView$SelectionAndLoadingObserver(BibleDownloader bibleContent, byte classId) {
        this.classId = classId;
        this.bibleContent = bibleContent;
    }

    @Override
    public final void onChanged(Object object) {
        switch (classId) {
            case 0: {
                Locale locale = (Locale) object;
                ExtendedSpinner localeSpinner = (ExtendedSpinner) bibleContent.parser;
                List data = ((BibleSettingsView$LocaleAdapter) localeSpinner.getAdapter()).mData;
                // With no adapter data, or a locale missing from it, index is -1 and the spinner
                // keeps its current selection.
                int index = data != null ? data.indexOf(locale) : -1;
                if (index >= 0) {
                    localeSpinner.setSelection(index);
                }
                return;
            }
            case 1: {
                BibleTranslations translations = (BibleTranslations) object;
                ExtendedSpinner bibleSpinner = (ExtendedSpinner) bibleContent.mBibleStructureData;
                BibleSpinnerAdapter adapter = (BibleSpinnerAdapter) bibleSpinner.getAdapter();
                adapter.mData = translations;
                // The keys are copied into an array from the combined map. A null translation set
                // clears both the data and the keys.
                adapter.mKeys = translations != null
                        ? translations.combined.keySet().toArray(new String[0]) : null;
                adapter.notifyDataSetChanged();
                bibleSpinner.setEnabled(translations != null);
                return;
            }
            case 2: {
                String bibleKey = (String) object;
                ExtendedSpinner bibleSpinner = (ExtendedSpinner) bibleContent.mBibleStructureData;
                int position = ((BibleSpinnerAdapter) bibleSpinner.getAdapter()).getPosition(bibleKey);
                // Passing false selects the key's position without animation; newPosition is then
                // set to that same position.
                bibleSpinner.setSelection(position, false);
                bibleSpinner.newPosition = position;
                return;
            }
            default: {
                // The value is unboxed, so this observer expects a non-null Boolean.
                Boolean isLoading = (Boolean)object;
                ((View) bibleContent.mStorage).setVisibility(isLoading ? View.VISIBLE : View.GONE);
                return;
            }
        }
    }
}
