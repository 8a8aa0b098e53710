/*
 * One Observer class serves the three LiveData streams of the locale section, and classId chooses
 * which one. Two of them write a language name into a label, and the third sets the
 * prefer-simplified checkbox. All widgets and the locale resource helper come from the shared
 * BibleDownloader holder that BasicFragment fills in.
 */
package com.selravel.jwhelper.ui.settings.basic;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.wol.bible.BibleDownloader;

import java.util.Locale;

import com.selravel.jwhelper.merged.ReportLocator;

public final class LocaleSettingsObserver implements Observer {

    public final BibleDownloader downloader;
    // 0: primary locale, 1: second locale, other: prefer simplified
    public final byte classId;

    public LocaleSettingsObserver(BibleDownloader localeViewObserver, byte classId) {
        this.classId = classId;
        this.downloader = localeViewObserver;
    }

    @Override
    public final void onChanged(Object value) {
        // Each case casts the value to the type its stream carries, so an observer registered with
        // a classId that does not match its LiveData fails with a ClassCastException.
        switch (classId) {
        case 0:
            Locale locale = (Locale) value;
            ReportLocator iLocaleWrapper = (ReportLocator) downloader.localeRes;
            TextView textView = (TextView) downloader.mBibleStructureData;
            // The same string resource is resolved through the holder's resource helper, with the
            // observed locale passed as the argument.
            String langName = iLocaleWrapper.getString(R.string.wol_language, locale);
            textView.setText(langName);
            break;
        case 1:
            Locale secLocale = (Locale) value;
            TextView secTextView = (TextView) downloader.mStorage;
            ReportLocator iLocaleWrapperS = (ReportLocator) downloader.localeRes;
            String secLangName = iLocaleWrapperS.getString(R.string.wol_language, secLocale);
            secTextView.setText(secLangName);
            break;
        default:
            // Unboxing for setChecked throws a NullPointerException if the LiveData ever holds
            // null.
            Boolean preferSimplyfiedValue = (Boolean) value;
            ((CheckBox)downloader.parser).setChecked(preferSimplyfiedValue);
            break;
        }
    }
}
