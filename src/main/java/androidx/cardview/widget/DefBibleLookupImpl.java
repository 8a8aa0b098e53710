package androidx.cardview.widget;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.library.blkey.BlKeySplitter;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.DefBibleLookup;
import com.selravel.jwhelper.library.settings.AutoDwnlSettings;
import com.selravel.jwhelper.ui.main.HlPreview;

import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Two roles chosen by classId: 0 looks up the default bible of a locale in the settings, 1 is the
 * book link key of a bible chapter ("BK_<bible key>_BBCCC"), compared without its bible key.
 */
public final class DefBibleLookupImpl implements DefBibleLookup, BlKeySplitter {
    public final byte classId;
    public final Object settings;
    public final Object bibleStorage;

    public DefBibleLookupImpl(AppSettingsImpl settings, HlPreview bibleStorage) {
        this.classId = 0;
        this.settings = settings;
        this.bibleStorage = bibleStorage;
    }

    public DefBibleLookupImpl(Matcher matcher) {
        this.classId = 1;
        this.settings = matcher;
        // remove bible key part
        this.bibleStorage = matcher.group(0).replace(matcher.group(2) + "_", "");
    }

    /**
     * The bible the user chose for the locale, else the one the library site names as default.
     */
    @Override
    public BibleIdKey getDefBible(Locale locale) {
        AppSettingsImpl appSettings = (AppSettingsImpl) settings;
        BibleIdKey bible = (BibleIdKey) new AutoDwnlSettings(AppSettings.SET_DEFAULT_BIBLE_LOCAL, appSettings, (byte) 1).get(locale);
        if (bible == null) {
            bible = (BibleIdKey) new AutoDwnlSettings(AppSettings.SET_DEFAULT_BIBLE_WOL, appSettings, (byte) 1).get(locale);
        }
        return bible;
    }

    @Override
    public String getKeyString() {
        return ((Matcher) settings).group(0);
    }

    @Override
    public String getCmpBkChpString() {
        return (String) bibleStorage;
    }

    @Override
    public BlKeySplitter cloneForChpOnly() {
        // Already chapter-only, so the same matcher is reused.
        return new DefBibleLookupImpl((Matcher) settings);
    }
}
