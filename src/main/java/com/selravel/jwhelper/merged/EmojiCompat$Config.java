package com.selravel.jwhelper.merged;

import android.util.Log;

import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.ident.IdentFactory$PubIdentKeyImpl;

import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Base of the targets the library parser reports a catalog page to: mMetadataLoader is the
 * locale of the page, mGlyphChecker the app environment, mMetadataLoadStrategy is set once the target
 * has what it searched, so parsers stop reporting. A subclass handles the kinds of entries its page holds; the
 * others are ignored (a category or year is then not followed).
 */
public abstract class EmojiCompat$Config {
    public final Locale mMetadataLoader;
    public final CardView$1 mGlyphChecker;
    public boolean mMetadataLoadStrategy;

    public EmojiCompat$Config(Locale locale, CardView$1 env) {
        this.mMetadataLoader = locale;
        this.mGlyphChecker = env;
    }

    /** A category (book) of the catalog; returns whether parsing goes on. */
    public boolean onCatItemFound(IdentFactory$BookIdentKeyImp book, String printName, String url) {
        Log.w("LibImportTarget", "Category ignored: " + printName);
        return false;
    }

    /** A publication of a category. */
    public void onPubFound(IdentFactory$PubIdentKeyImpl pub, String printName, String url, String imageUrl) {
        Log.w("LibImportTarget", "Publication ignored: " + printName);
    }

    public void onPublicationListComplete() {
    }

    /** A year of a category listed by years; returns whether its issues are wanted. */
    public boolean onSingeYearFound(int year) {
        return false;
    }

    public void onYearListComplete() {
    }

    /** A publication of a year (issue). */
    public void onYearPubFound(String printName, CatType.PubNameSuffix suffix, GregorianCalendar date, String url, String imageUrl) {
        Log.w("LibImportTarget", "Issue ignored: " + printName);
    }
}
