/*
 * Fixed-locale setup item: it returns the locale given at construction and always reports itself
 * complete, even when that locale is null.
 */
package com.selravel.jwhelper.setup;

import android.content.Context;

import java.util.Locale;

public class LocaleInfo implements SetupItemInfo {
    public final Locale mLocale;

    public LocaleInfo(Locale locale) {
        mLocale = locale;
    }

    public Locale getLocale() {
        return mLocale;
    }

    @Override
    public boolean isComplete(Context context) {
        return true;
    }
}
