package com.selravel.jwhelper.ui.settings.content;

import com.selravel.jwhelper.ui.SimpleAdapter;

import java.util.Locale;

/**
 * The items of this spinner are Locale values. BibleSettingsView$SelectionAndLoadingObserver looks up the selected locale in
 * its mData.
 */
public final class BibleSettingsView$LocaleAdapter extends SimpleAdapter {
}
