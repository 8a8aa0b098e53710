package com.selravel.jwhelper.merged;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.selravel.jwhelper.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * The app's resources in a given language (classId 2; 0 keeps only the context of the crash
 * reporter). The resources of each language are made once.
 */
public class ReportLocator {
    public final int classId;
    public final Context context;
    private final HashMap<String, Resources> resByLanguage = new HashMap<>();

    public ReportLocator(Context context, byte classId) {
        this.classId = classId;
        this.context = context;
    }

    public ReportLocator(Context context, int classId) {
        this(context, (byte) classId);
    }

    /** The app resources for the language of the locale; a null locale (none chosen) gives the default resources. */
    public Resources getRes(Locale locale) {
        String language = locale != null ? locale.getLanguage() : null;
        synchronized (resByLanguage) {
            Resources res = resByLanguage.get(language);
            if (res == null) {
                Configuration config = new Configuration(context.getResources().getConfiguration());
                config.setLocale(locale);
                res = context.createConfigurationContext(config).getResources();
                resByLanguage.put(language, res);
            }
            return res;
        }
    }

    public String getString(int resId, Locale locale) {
        return getRes(locale).getString(resId);
    }

    /** The full name of the bible book (index from 0) in the language. */
    public String getFullBibleBookName(int bookIndex, Locale locale) {
        return getRes(locale).getStringArray(R.array.bible_book_full_names)[bookIndex];
    }
}
